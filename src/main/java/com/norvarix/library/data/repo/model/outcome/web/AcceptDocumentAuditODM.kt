/*
 * Result of a document audit acceptance, carrying one id string beside the inherited fields.
 */
package com.norvarix.library.data.repo.model.outcome.web

import com.norvarix.library.data.repo.model.outcome.repo.OutcomeDataModel

class AcceptDocumentAuditODM (
    val id: String
) : OutcomeDataModel()
