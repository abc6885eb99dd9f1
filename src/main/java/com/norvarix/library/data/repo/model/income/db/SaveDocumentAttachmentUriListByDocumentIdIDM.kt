/*
 * Wraps a list of DocumentAttachmentUri records so that several attachment URIs travel as one
 * IncomeDataModel.
 */
package com.norvarix.library.data.repo.model.income.db

import com.norvarix.library.data.db.model.DocumentAttachmentUri
import com.norvarix.library.data.repo.model.income.repo.IncomeDataModel

import java.util.ArrayList

class SaveDocumentAttachmentUriListByDocumentIdIDM(
    val list: ArrayList<DocumentAttachmentUri>
) : IncomeDataModel()
