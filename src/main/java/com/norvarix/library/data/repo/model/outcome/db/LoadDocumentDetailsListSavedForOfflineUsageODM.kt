/*
 * Result model that exposes an ArrayList of LibraryObject as list and extends OutcomeDataModel
 * directly, with no intermediate type.
 */
package com.norvarix.library.data.repo.model.outcome.db

import com.norvarix.library.data.api.model.content.LibraryObject
import com.norvarix.library.data.repo.model.outcome.repo.OutcomeDataModel

class LoadDocumentDetailsListSavedForOfflineUsageODM(val list: ArrayList<LibraryObject>) : OutcomeDataModel()
