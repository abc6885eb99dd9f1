/*
 * Builds one table row of a document list by inflating the row layout into itself and filling its
 * views from a Document. The document constructor inflates first and fills second, because
 * fillViews looks its views up by id and they exist only once the layout is inflated. The
 * attribute constructor inflates and reads styled attributes but leaves the fields empty. Tapping
 * the card hands the same document to the listener.
 */
package com.norvarix.library.presentation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TableRow
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.norvarix.library.R
import com.norvarix.library.data.api.model.content.Document
import com.norvarix.library.presentation.common.IOnDocumentSelectedListener

class DocumentView : TableRow {


    constructor(context: Context, document: Document, listener: IOnDocumentSelectedListener, isDocumentsAttachmentSaved: Boolean) : super(context) {
        init(context)
        fillViews(document, listener, isDocumentsAttachmentSaved)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
        setupAttributes(attrs)

    }

    private fun fillViews(document: Document, listener: IOnDocumentSelectedListener, isDocumentsAttachmentSaved: Boolean) {
        findViewById<TextView>(R.id.tv_name).text = document.title.trim()

        // Revision is optional: when it is null the safe calls yield null, and a TextView given
        // null text shows nothing.
        findViewById<TextView>(R.id.tv_date).text = document.revision?.date?.trim()
        findViewById<TextView>(R.id.tv_revision_number).text = document.revision?.number?.trim()
        findViewById<TextView>(R.id.tv_id).text = document.number.trim()

        // GONE rather than INVISIBLE, so unsaved rows give the icon's space back to the row.
        if (isDocumentsAttachmentSaved) {
            findViewById<ImageView>(R.id.iv_is_saved_label).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_is_saved_label).visibility = View.GONE
        }

        findViewById<CardView>(R.id.cv).setOnClickListener {
            listener.onDocumentSelected(document)
        }
    }


    private fun init(context: Context) {
        View.inflate(context, R.layout.widget_document_view, this)
    }

    private fun setupAttributes(attrs: AttributeSet) {

        // The typed array is recycled in finally, so it is released even if reading attributes
        // throws.
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.DocumentView, 0, 0)

        try {

        } finally {
            a.recycle()
        }
    }


}
