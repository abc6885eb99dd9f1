/*
 * Shows one titled document field that hides itself when empty. fillViews sets the visibility and
 * text, and value and isVisible read them back from the views on each access rather than from
 * stored state.
 */
package com.norvarix.library.presentation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.TextView

import com.norvarix.library.R

class DocumentDetailFieldView : TableRow {

    val value: String get() = findViewById<TextView>(R.id.tv_field).text.toString()

    val isVisible: Boolean get() = findViewById<LinearLayout>(R.id.ll_container).visibility == View.VISIBLE

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
        setupAttributes(attrs)
    }

    private fun init(context: Context) {
        inflate(context, R.layout.widget_document_detail_field, this)
    }

    fun fillViews(value: String?, title: String) {
        // Null and "" both collapse the row with GONE, which frees its space; whitespace such as "
        // " still counts as a value and is shown. The title is written only when a value exists.
        if (value == null || value == "") {
            findViewById<LinearLayout>(R.id.ll_container).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_container).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_field).text = value
            findViewById<TextView>(R.id.tv_title).text = title
        }
    }

    private fun setupAttributes(attrs: AttributeSet) {
        val a = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.CommentView,
            0, 0
        )

        a.recycle()
    }
}
