/*
 * Result model that hands its Document list to the GetAllDocumentListODM constructor and declares
 * no property of its own.
 */
package com.norvarix.library.data.repo.model.outcome.db

import com.norvarix.library.data.api.model.content.Document
import com.norvarix.library.data.repo.model.outcome.repo.GetAllDocumentListODM

class LoadAllDocumentListODM(list: ArrayList<Document>) : GetAllDocumentListODM(list)
