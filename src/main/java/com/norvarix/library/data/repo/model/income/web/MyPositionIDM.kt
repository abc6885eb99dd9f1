/*
 * Request model with no fields, so only its type tells this request apart from the others.
 */
package com.norvarix.library.data.repo.model.income.web

import com.norvarix.library.data.repo.model.income.repo.IncomeDataModel

class MyPositionIDM : IncomeDataModel()
