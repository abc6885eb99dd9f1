/*
 * Request model that only passes its id up to GetDocumentDetailsByIdIDM and adds no members of its
 * own.
 */
package com.norvarix.library.data.repo.model.income.web

import com.norvarix.library.data.repo.model.income.repo.GetDocumentDetailsByIdIDM

class DownloadDocumentDetailsByIdIDM(id: String) : GetDocumentDetailsByIdIDM(id)
