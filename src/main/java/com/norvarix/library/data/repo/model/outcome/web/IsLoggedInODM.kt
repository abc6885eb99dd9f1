/*
 * Result wrapping a reassignable, non-null UserData instance beside the inherited error and
 * message.
 */
package com.norvarix.library.data.repo.model.outcome.web

import com.norvarix.library.data.api.model.content.UserData
import com.norvarix.library.data.repo.model.outcome.repo.OutcomeDataModel

class IsLoggedInODM(
    var userData: UserData
) : OutcomeDataModel()
