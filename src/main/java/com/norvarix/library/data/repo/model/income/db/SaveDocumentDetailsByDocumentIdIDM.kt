/*
 * Pairs a document id with its LibraryObject details; both are non-null, so a partial record
 * cannot be built.
 */
package com.norvarix.library.data.repo.model.income.db

import com.norvarix.library.data.api.model.content.LibraryObject
import com.norvarix.library.data.repo.model.income.repo.IncomeDataModel

class SaveDocumentDetailsByDocumentIdIDM(
    val id: String,
    val data: LibraryObject
) : IncomeDataModel()
