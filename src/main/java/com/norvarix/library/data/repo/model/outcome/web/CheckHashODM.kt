/*
 * Result carrying a single hash string beside the inherited error and message.
 */
package com.norvarix.library.data.repo.model.outcome.web

import com.norvarix.library.data.repo.model.outcome.repo.OutcomeDataModel

class CheckHashODM(
    val hash: String
) : OutcomeDataModel()
