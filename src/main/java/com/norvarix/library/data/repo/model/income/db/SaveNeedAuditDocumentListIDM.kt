/*
 * Wraps the list of documents needing audit and keeps the caller's ArrayList itself, so later
 * changes to it show through.
 */
package com.norvarix.library.data.repo.model.income.db

import com.norvarix.library.data.api.model.content.Document
import com.norvarix.library.data.repo.model.income.repo.IncomeDataModel

import java.util.ArrayList

class SaveNeedAuditDocumentListIDM(
    val list: ArrayList<Document>
) : IncomeDataModel()
