/*
 * Carries the document id and file id that identify one attachment to delete.
 */
package com.norvarix.library.data.repo.model.income.db

import com.norvarix.library.data.repo.model.income.repo.IncomeDataModel

class DeleteDocumentAttachmentIDM(
    val documentId: String,
    val fileId: String,
) : IncomeDataModel()
