/*
 * Inflates an empty-state layout into this linear layout and lets a caller set its icon and
 * message. No constructor fills the views, so callers must call fillViews after construction to
 * show content.
 */
package com.norvarix.library.presentation.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.norvarix.library.R

class NoDocumentPlaceholderView : LinearLayout {

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
        setupAttributes(attrs)
    }

    /**
     * Views are looked up on each call, so calling again simply replaces the icon and text.
     */
    fun fillViews(text: String, icon: Drawable) {

        findViewById<ImageView>(R.id.iv_icon).setImageDrawable(icon)
        findViewById<TextView>(R.id.tv_title).text = text


    }

    private fun init(context: Context) {
        View.inflate(context, R.layout.widget_no_documents_placeholder_view, this)

    }

    private fun setupAttributes(attrs: AttributeSet) {

        // The typed array is recycled in finally, so it is released even when reading throws.
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.CommentView, 0, 0)


        try {

        } finally {
            a.recycle()
        }
    }



}
