/*
 * Request model pairing an Int document id with the text of a comment.
 */
package com.norvarix.library.data.repo.model.income.web

import com.norvarix.library.data.repo.model.income.repo.IncomeDataModel

class LeaveDocumentCommentIDM(
    val id: Int,
    val comment: String
) : IncomeDataModel()
