/*
 * Request model wrapping a single required hash string.
 */
package com.norvarix.library.data.repo.model.income.web

import com.norvarix.library.data.repo.model.income.repo.IncomeDataModel

class CheckHashIDM(
    val hash: String
) : IncomeDataModel()
