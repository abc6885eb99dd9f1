/*
 * Shows a document's title as a tappable header row. Every constructor calls init before anything
 * else, because init inflates the header layout and sets tvType, which fillViews then reads.
 * Clicks report the document to the listener.
 */
package com.norvarix.library.presentation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TableRow
import android.widget.TextView

import com.norvarix.library.R
import com.norvarix.library.data.api.model.content.Document
import com.norvarix.library.presentation.common.IOnDocumentSelectedListener

class HeaderView : TableRow {

    constructor(context: Context) : super(context) {
        init(context)
    }


    /**
     * Set only in init; reading it before init throws, because it is lateinit.
     */
    lateinit var tvType: TextView

    constructor(context: Context, document: Document, listener: IOnDocumentSelectedListener) : super(context) {
        init(context)
        fillViews(document, listener)
    }

    private fun fillViews(document: Document, listener: IOnDocumentSelectedListener) {

        tvType.text = document.title

        // While the row is being constructed it has no parent, so rootView is this row and the
        // whole row takes the click.
        rootView.setOnClickListener {
            listener.onDocumentSelected(document)
        }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
        setupAttributes(attrs)
    }

    private fun init(context: Context) {
        View.inflate(context, R.layout.widget_header, this)

        tvType = findViewById(R.id.tv_type)
    }

    private fun setupAttributes(attrs: AttributeSet) {

        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.HeaderView, 0, 0)

        try {

        } finally {
            a.recycle()
        }
    }


}
