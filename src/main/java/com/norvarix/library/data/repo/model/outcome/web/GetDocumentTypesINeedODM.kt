/*
 * Result holding two reassignable integers, needAction and needAudit, beside the inherited fields.
 */
package com.norvarix.library.data.repo.model.outcome.web

import com.norvarix.library.data.repo.model.outcome.repo.OutcomeDataModel

class GetDocumentTypesINeedODM (
    var needAction: Int,
    var needAudit: Int
) : OutcomeDataModel()
