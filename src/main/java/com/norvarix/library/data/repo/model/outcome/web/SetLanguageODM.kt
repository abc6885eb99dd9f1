/*
 * Result carrying a single language string beside the inherited error and message.
 */
package com.norvarix.library.data.repo.model.outcome.web

import com.norvarix.library.data.repo.model.outcome.repo.OutcomeDataModel

class SetLanguageODM (
    val language: String
) : OutcomeDataModel()
