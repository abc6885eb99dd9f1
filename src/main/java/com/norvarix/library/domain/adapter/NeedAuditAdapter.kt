/*
 * A pass-through subclass of DocumentAdapter; its set of saved ids becomes the set used to mark
 * rows as downloaded.
 */
package com.norvarix.library.domain.adapter

import android.content.Context

import com.norvarix.library.data.api.model.content.Document
import com.norvarix.library.presentation.common.IOnDocumentSelectedListener

import java.util.ArrayList
import java.util.HashSet

class NeedAuditAdapter(
    itemList: ArrayList<Document>,
    listOfSavedDocumentsIds: HashSet<String>,
    context: Context,
    listener: IOnDocumentSelectedListener
) : DocumentAdapter(itemList, listOfSavedDocumentsIds, context, listener)
