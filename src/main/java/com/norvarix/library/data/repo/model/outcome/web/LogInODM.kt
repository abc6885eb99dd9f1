/*
 * Result holding a token, a redirect flag and a url, each of which may be null.
 */
package com.norvarix.library.data.repo.model.outcome.web

import com.norvarix.library.data.repo.model.outcome.repo.OutcomeDataModel

class LogInODM(
    val token: String?,
    val redirect: Boolean?,
    val url: String?
) : OutcomeDataModel()
