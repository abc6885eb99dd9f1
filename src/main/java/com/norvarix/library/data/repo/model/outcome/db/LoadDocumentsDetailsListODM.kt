/*
 * Result model that exposes an ArrayList of LibraryObject under the name data rather than list.
 */
package com.norvarix.library.data.repo.model.outcome.db

import com.norvarix.library.data.api.model.content.LibraryObject
import com.norvarix.library.data.repo.model.outcome.repo.OutcomeDataModel

class LoadDocumentsDetailsListODM(val data: ArrayList<LibraryObject>) : OutcomeDataModel()
