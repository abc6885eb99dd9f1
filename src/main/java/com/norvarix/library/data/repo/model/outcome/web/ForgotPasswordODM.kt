/*
 * Result with no payload of its own, only the inherited error and message.
 */
package com.norvarix.library.data.repo.model.outcome.web

import com.norvarix.library.data.repo.model.outcome.repo.OutcomeDataModel

class ForgotPasswordODM : OutcomeDataModel()
