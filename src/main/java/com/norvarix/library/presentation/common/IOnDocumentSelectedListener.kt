/*
 * Callback through which a chosen Document is passed on.
 */
package com.norvarix.library.presentation.common

import com.norvarix.library.data.api.model.content.Document

interface IOnDocumentSelectedListener {

    fun onDocumentSelected(document: Document)
}
