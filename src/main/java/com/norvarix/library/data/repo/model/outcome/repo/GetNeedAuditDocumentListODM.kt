/*
 * Open repository result holding a mutable Document list; DownloadNeedAuditDocumentListODM extends
 * it without changes.
 */
package com.norvarix.library.data.repo.model.outcome.repo

import com.norvarix.library.data.api.model.content.Document

open class GetNeedAuditDocumentListODM (
    val list: ArrayList<Document>
) : OutcomeDataModel()
