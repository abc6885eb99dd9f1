/*
 * Shows one comment as a table row. The Comment constructor inflates widget_comment and then
 * copies the text, author name and date into their labels as given, with no formatting. Inflation
 * has to run first because fillViews finds each label by id.
 */
package com.norvarix.library.presentation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TableRow
import android.widget.TextView

import com.norvarix.library.R
import com.norvarix.library.data.api.model.content.Comment

class CommentView : TableRow {

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, comment: Comment) : super(
        context
    ) {
        init(context)
        fillViews(comment)
    }

    private fun fillViews(comment: Comment) {
        val tvText = findViewById<TextView>(R.id.tv_text)
        tvText.text = comment.text

        val tvAuthor = findViewById<TextView>(R.id.tv_author)
        tvAuthor.text = comment.libraryUser.name

        val tvDate = findViewById<TextView>(R.id.tv_date)
        tvDate.text = comment.date
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
        setupAttributes(attrs)
    }

    private fun init(context: Context) {
        inflate(context, R.layout.widget_comment, this)
    }

    fun hideDivider() {
        val v = findViewById<View>(R.id.v_divider)
        // INVISIBLE keeps the divider's space, so a row without a divider keeps the same height as
        // the others.
        v.visibility = INVISIBLE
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
