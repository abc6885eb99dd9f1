/*
 * Wraps the full Document list for saving and keeps the caller's ArrayList itself, not a copy.
 */
package com.norvarix.library.data.repo.model.income.db

import com.norvarix.library.data.api.model.content.Document
import com.norvarix.library.data.repo.model.income.repo.IncomeDataModel

import java.util.ArrayList

class SaveAllDocumentListIDM(
    val list: ArrayList<Document>
) : IncomeDataModel()
