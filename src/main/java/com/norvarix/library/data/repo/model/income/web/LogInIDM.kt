/*
 * Request model holding a login and a password string, both required.
 */
package com.norvarix.library.data.repo.model.income.web

import com.norvarix.library.data.repo.model.income.repo.IncomeDataModel

class LogInIDM(
    val login: String,
    val password: String
) : IncomeDataModel()
