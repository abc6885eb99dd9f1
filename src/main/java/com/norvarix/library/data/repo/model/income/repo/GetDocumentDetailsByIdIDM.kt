/*
 * Open request type holding a String document id; DownloadDocumentDetailsByIdIDM subclasses it and
 * shares that id.
 */
package com.norvarix.library.data.repo.model.income.repo

open class GetDocumentDetailsByIdIDM(val id: String) : IncomeDataModel()
