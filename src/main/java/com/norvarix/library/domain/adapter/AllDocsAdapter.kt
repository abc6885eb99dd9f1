/*
 * Shows documents through DocumentAdapter's grouped-by-type rows and adds only two constructors.
 */
package com.norvarix.library.domain.adapter

import android.content.Context

import com.norvarix.library.data.api.model.content.Document
import com.norvarix.library.presentation.common.IOnDocumentSelectedListener

import java.util.ArrayList
import java.util.HashSet

class AllDocsAdapter : DocumentAdapter {

    constructor(
        itemList: ArrayList<Document>,
        context: Context,
        listener: IOnDocumentSelectedListener,
        documentsWithSavedAttachmentList: HashSet<String>
    ) : super(itemList, documentsWithSavedAttachmentList, context, listener)

    /**
     * Without a saved-attachment set, a fresh empty one is used, so no row starts marked as
     * downloaded.
     */
    constructor(itemList: ArrayList<Document>, context: Context, listener: IOnDocumentSelectedListener) : super(
        itemList, HashSet<String>(), context, listener
    )
}
