/*
 * Request model with six mutable String fields, so callers can change values after they construct
 * it.
 */
package com.norvarix.library.data.repo.model.income.web

import com.norvarix.library.data.repo.model.income.repo.IncomeDataModel

/**
 * None of the fields is nullable or has a default, so every value, including password and photo,
 * must be passed as a String.
 */
class UpdateSettingsIDM (
    var name: String,
    var surname: String,
    var email: String,
    var additionalEmails: String,
    var password: String,
    var photo: String
) : IncomeDataModel()
