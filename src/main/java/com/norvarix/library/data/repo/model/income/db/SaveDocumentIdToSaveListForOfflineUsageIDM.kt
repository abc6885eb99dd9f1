/*
 * Carries a single document id for the offline save list.
 */
package com.norvarix.library.data.repo.model.income.db

import com.norvarix.library.data.repo.model.income.repo.IncomeDataModel

class SaveDocumentIdToSaveListForOfflineUsageIDM(
    val id: String
) : IncomeDataModel()
