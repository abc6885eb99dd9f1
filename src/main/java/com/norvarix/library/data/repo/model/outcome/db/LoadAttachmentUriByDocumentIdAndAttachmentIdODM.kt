/*
 * Result model carrying one attachment uri as a non-null String.
 */
package com.norvarix.library.data.repo.model.outcome.db

import com.norvarix.library.data.repo.model.outcome.repo.OutcomeDataModel

class LoadAttachmentUriByDocumentIdAndAttachmentIdODM(val uri: String) : OutcomeDataModel()
