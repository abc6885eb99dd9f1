/*
 * Holds the ids for the offline save list in a HashSet, so duplicate ids collapse.
 */
package com.norvarix.library.data.repo.model.income.db

import com.norvarix.library.data.repo.model.income.repo.IncomeDataModel

import java.util.HashSet

class SaveDocumentIdListToSaveListForOfflineUsageIDM(
    val list: HashSet<String>,
) : IncomeDataModel()
