/*
 * Result model wrapping exactly one non-null User.
 */
package com.norvarix.library.data.repo.model.outcome.db

import com.norvarix.library.data.db.model.User
import com.norvarix.library.data.repo.model.outcome.repo.OutcomeDataModel

class LoadUserODM(val user: User) : OutcomeDataModel()
