/*
 * Open repository result holding a mutable list of Document objects; DownloadAllDocumentListODM
 * extends it.
 */
package com.norvarix.library.data.repo.model.outcome.repo

import com.norvarix.library.data.api.model.content.Document

open class GetAllDocumentListODM (
    val list: ArrayList<Document>
) : OutcomeDataModel()
