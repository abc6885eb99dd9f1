/*
 * Web result that reuses GetNeedAuditDocumentListODM unchanged, so it can be used wherever that
 * repository type is expected.
 */
package com.norvarix.library.data.repo.model.outcome.web

import com.norvarix.library.data.api.model.content.Document
import com.norvarix.library.data.repo.model.outcome.repo.GetNeedAuditDocumentListODM

class DownloadNeedAuditDocumentListODM (
    list: ArrayList<Document>
) : GetNeedAuditDocumentListODM(list)
