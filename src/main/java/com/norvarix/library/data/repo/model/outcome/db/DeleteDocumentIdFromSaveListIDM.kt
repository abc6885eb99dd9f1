/*
 * Request model holding a String document id; although it sits in the outcome package, it extends
 * IncomeDataModel.
 */
package com.norvarix.library.data.repo.model.outcome.db

import com.norvarix.library.data.repo.model.income.repo.IncomeDataModel

class DeleteDocumentIdFromSaveListIDM(val documentId: String) : IncomeDataModel()
