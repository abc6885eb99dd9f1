/*
 * Web result that reuses GetAllDocumentListODM unchanged, so it can be passed wherever that type
 * is expected.
 */
package com.norvarix.library.data.repo.model.outcome.web

import com.norvarix.library.data.api.model.content.Document
import com.norvarix.library.data.repo.model.outcome.repo.GetAllDocumentListODM

class DownloadAllDocumentListODM (
    list: ArrayList<Document>
) : GetAllDocumentListODM(list)
