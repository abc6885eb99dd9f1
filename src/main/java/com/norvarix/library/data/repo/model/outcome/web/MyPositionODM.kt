/*
 * Result holding non-null position and department strings beside the inherited fields.
 */
package com.norvarix.library.data.repo.model.outcome.web

import com.norvarix.library.data.repo.model.outcome.repo.OutcomeDataModel

class MyPositionODM(
    val position: String,
    val department: String
) : OutcomeDataModel()
