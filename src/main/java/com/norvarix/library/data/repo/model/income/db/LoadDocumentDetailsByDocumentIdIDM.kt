/*
 * Forwards the id to GetDocumentDetailsByIdIDM unchanged and adds no fields of its own.
 */
package com.norvarix.library.data.repo.model.income.db

import com.norvarix.library.data.repo.model.income.repo.GetDocumentDetailsByIdIDM

class LoadDocumentDetailsByDocumentIdIDM(id: String) : GetDocumentDetailsByIdIDM(id)
