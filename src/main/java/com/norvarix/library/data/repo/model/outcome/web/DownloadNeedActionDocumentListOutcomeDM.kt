/*
 * Web result that reuses GetNeedActionDocumentListODM unchanged, so callers expecting that
 * repository type accept it directly.
 */
package com.norvarix.library.data.repo.model.outcome.web

import com.norvarix.library.data.api.model.content.Document
import com.norvarix.library.data.repo.model.outcome.repo.GetNeedActionDocumentListODM

class DownloadNeedActionDocumentListOutcomeDM (
    list: ArrayList<Document>
) : GetNeedActionDocumentListODM(list)
