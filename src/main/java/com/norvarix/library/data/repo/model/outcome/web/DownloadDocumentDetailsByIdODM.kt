/*
 * Web result that narrows GetDocumentDetailsByIdODM: its constructor requires a non-null
 * LibraryObject, but the inherited property stays nullable.
 */
package com.norvarix.library.data.repo.model.outcome.web

import com.norvarix.library.data.api.model.content.LibraryObject
import com.norvarix.library.data.repo.model.outcome.repo.GetDocumentDetailsByIdODM

class DownloadDocumentDetailsByIdODM(
    data: LibraryObject
) : GetDocumentDetailsByIdODM(data)
