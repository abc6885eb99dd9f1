/*
 * Wraps one non-null UserData value so that it can be passed to updateUserData as an
 * IncomeDataModel.
 */
package com.norvarix.library.data.repo.model.income.db

import com.norvarix.library.data.api.model.content.UserData
import com.norvarix.library.data.repo.model.income.repo.IncomeDataModel

class UpdateUserDataIDM(
    val userData: UserData,
) : IncomeDataModel()
