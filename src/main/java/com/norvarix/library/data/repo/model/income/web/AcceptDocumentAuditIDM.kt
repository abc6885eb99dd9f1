/*
 * Request model for an audit decision on a document identified by an Int id.
 */
package com.norvarix.library.data.repo.model.income.web

import com.norvarix.library.data.repo.model.income.repo.IncomeDataModel

/**
 * notes defaults to an empty string and accept defaults to false, so a call with only an id gives
 * accept false and empty notes.
 */
class AcceptDocumentAuditIDM(
    val id: Int,
    val notes: String = "",
    val accept: Boolean = false
) : IncomeDataModel()
