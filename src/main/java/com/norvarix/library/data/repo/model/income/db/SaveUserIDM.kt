/*
 * Wraps one non-null User so that it can be passed to saveUser.
 */
package com.norvarix.library.data.repo.model.income.db

import com.norvarix.library.data.db.model.User
import com.norvarix.library.data.repo.model.income.repo.IncomeDataModel

class SaveUserIDM(
    val user: User,
) : IncomeDataModel()
