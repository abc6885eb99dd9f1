/*
 * Result model that exposes an ArrayList of DocumentAttachmentUri records as list and extends
 * OutcomeDataModel directly.
 */
package com.norvarix.library.data.repo.model.outcome.db

import com.norvarix.library.data.db.model.DocumentAttachmentUri
import com.norvarix.library.data.repo.model.outcome.repo.OutcomeDataModel

class LoadAllSavedAttachmentUriListODM(val list: ArrayList<DocumentAttachmentUri>) : OutcomeDataModel()
