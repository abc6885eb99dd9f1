/*
 * Result model that forwards its Document list to GetNeedAuditDocumentListODM without keeping a
 * property of its own.
 */
package com.norvarix.library.data.repo.model.outcome.db

import com.norvarix.library.data.api.model.content.Document
import com.norvarix.library.data.repo.model.outcome.repo.GetNeedAuditDocumentListODM

class LoadNeedAuditDocumentListODM(list: ArrayList<Document>) : GetNeedAuditDocumentListODM(list)
