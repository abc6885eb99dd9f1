/*
 * Wraps a single non-null String so that plain text can travel as an IncomeDataModel.
 */
package com.norvarix.library.data.repo.model.income.db

import com.norvarix.library.data.repo.model.income.repo.IncomeDataModel

class StringIDM(
    val value: String,
) : IncomeDataModel()
