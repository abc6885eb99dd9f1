/*
 * Request model pairing a hash string with a password string, both required.
 */
package com.norvarix.library.data.repo.model.income.web

import com.norvarix.library.data.repo.model.income.repo.IncomeDataModel

class ResetPasswordIDM(
    val hash: String,
    val password: String
) : IncomeDataModel()
