/*
 * Wraps a mutable list of strings as an income model that is passed into the repository.
 */
package com.norvarix.library.data.repo.model.outcome.repo

import com.norvarix.library.data.repo.model.income.repo.IncomeDataModel

class DownloadAndSaveAllDocumentsDetailsListByDocumentIdIDM(
    val list: ArrayList<String>
) : IncomeDataModel()
