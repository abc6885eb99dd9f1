/*
 * Repository result holding one LibraryObject that may be null; the download subclass always
 * supplies one.
 */
package com.norvarix.library.data.repo.model.outcome.repo

import com.norvarix.library.data.api.model.content.LibraryObject

open class GetDocumentDetailsByIdODM(
    val data: LibraryObject?
) : OutcomeDataModel()
