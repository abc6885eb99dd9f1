/*
 * Result model wrapping a single non-null String value.
 */
package com.norvarix.library.data.repo.model.outcome.db

import com.norvarix.library.data.repo.model.outcome.repo.OutcomeDataModel

class StringOutcomeModel(val value: String) : OutcomeDataModel()
