/*
 * Has the same three fields as SaveDocumentAttachmentUriIDM (document id, attachment id and URI),
 * but as a separate IncomeDataModel type.
 */
package com.norvarix.library.data.repo.model.income.db

import com.norvarix.library.data.repo.model.income.repo.IncomeDataModel

class SaveDocumentAttachmentUriToSaveListIncomeDataModel(
    val documentId: String,
    val attachmentId: String,
    val uri: String,
) : IncomeDataModel()
