/*
 * Request model holding a language as a plain String value.
 */
package com.norvarix.library.data.repo.model.income.web

import com.norvarix.library.data.repo.model.income.repo.IncomeDataModel

class SetLanguageIDM(val language: String) : IncomeDataModel()
