/*
 * Request model carrying a document id as a mutable String, unlike the Int id in
 * AcceptDocumentAuditIDM.
 */
package com.norvarix.library.data.repo.model.income.web

import com.norvarix.library.data.repo.model.income.repo.IncomeDataModel

class AcceptDocumentReadingIDM(var id: String) : IncomeDataModel()
