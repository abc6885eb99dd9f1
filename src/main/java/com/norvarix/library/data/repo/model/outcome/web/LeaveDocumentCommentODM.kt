/*
 * Result carrying one id string beside the inherited error and message fields.
 */
package com.norvarix.library.data.repo.model.outcome.web

import com.norvarix.library.data.repo.model.outcome.repo.OutcomeDataModel

class LeaveDocumentCommentODM (
    val id: String
) : OutcomeDataModel()
