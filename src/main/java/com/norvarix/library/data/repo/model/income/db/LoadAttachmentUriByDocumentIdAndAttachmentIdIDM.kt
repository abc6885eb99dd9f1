/*
 * Carries the document id and attachment id used to look up one stored attachment URI.
 */
package com.norvarix.library.data.repo.model.income.db

import com.norvarix.library.data.repo.model.income.repo.IncomeDataModel

class LoadAttachmentUriByDocumentIdAndAttachmentIdIDM(
    val documentId: String,
    val attachmentId: String,
) : IncomeDataModel()
