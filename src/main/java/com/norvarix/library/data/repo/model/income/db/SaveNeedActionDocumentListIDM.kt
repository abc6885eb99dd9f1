/*
 * Wraps the list of documents needing action and keeps the caller's ArrayList rather than a copy.
 */
package com.norvarix.library.data.repo.model.income.db

import com.norvarix.library.data.api.model.content.Document
import com.norvarix.library.data.repo.model.income.repo.IncomeDataModel

import java.util.ArrayList

class SaveNeedActionDocumentListIDM(
    val list: ArrayList<Document>
) : IncomeDataModel()
