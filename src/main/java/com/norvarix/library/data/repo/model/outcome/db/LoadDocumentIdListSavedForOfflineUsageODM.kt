/*
 * Result model that exposes document ids as a HashSet, so each id appears at most once and the
 * order is not kept.
 */
package com.norvarix.library.data.repo.model.outcome.db

import com.norvarix.library.data.repo.model.outcome.repo.OutcomeDataModel
import java.util.HashSet

class LoadDocumentIdListSavedForOfflineUsageODM(val list: HashSet<String>) : OutcomeDataModel()
