/*
 * Carries the document id, attachment id and URI string to store for one attachment.
 */
package com.norvarix.library.data.repo.model.income.db

import com.norvarix.library.data.repo.model.income.repo.IncomeDataModel

class SaveDocumentAttachmentUriIDM(
    val documentId: String,
    val attachmentId: String,
    val uri: String,
) : IncomeDataModel()
