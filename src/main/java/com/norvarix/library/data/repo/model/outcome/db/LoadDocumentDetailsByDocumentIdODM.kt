/*
 * Result model that passes a nullable LibraryObject to GetDocumentDetailsByIdODM, so a document
 * that is not found can be represented as null.
 */
package com.norvarix.library.data.repo.model.outcome.db

import com.norvarix.library.data.api.model.content.LibraryObject
import com.norvarix.library.data.repo.model.outcome.repo.GetDocumentDetailsByIdODM

class LoadDocumentDetailsByDocumentIdODM(data: LibraryObject?) : GetDocumentDetailsByIdODM(data)
