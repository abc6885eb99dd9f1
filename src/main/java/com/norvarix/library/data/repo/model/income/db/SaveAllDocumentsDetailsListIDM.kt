/*
 * Wraps LibraryObject details for saving; entries may be null, so whoever stores them must handle
 * null entries.
 */
package com.norvarix.library.data.repo.model.income.db

import com.norvarix.library.data.api.model.content.LibraryObject
import com.norvarix.library.data.repo.model.income.repo.IncomeDataModel

import java.util.ArrayList

class SaveAllDocumentsDetailsListIDM(
    val list: ArrayList<LibraryObject?>
) : IncomeDataModel()
