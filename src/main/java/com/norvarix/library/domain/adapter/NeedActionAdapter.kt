/*
 * Adds nothing to DocumentAdapter: all four constructor arguments pass straight through, so rows
 * group by type and mark saved attachments the same way.
 */
package com.norvarix.library.domain.adapter

import android.content.Context

import com.norvarix.library.data.api.model.content.Document
import com.norvarix.library.presentation.common.IOnDocumentSelectedListener

import java.util.ArrayList
import java.util.HashSet

class NeedActionAdapter(
    itemList: ArrayList<Document>,
    documentsWithSavedAttachmentList: HashSet<String>,
    context: Context,
    listener: IOnDocumentSelectedListener
) : DocumentAdapter(itemList, documentsWithSavedAttachmentList, context, listener)
