/*
 * Lays out a toast-style message. The String constructor inflates widget_toast and puts the text
 * into tv_text, while the other constructors only inflate and leave the label at its layout
 * default.
 */
package com.norvarix.library.presentation.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import com.norvarix.library.R

class CustomToast : LinearLayout {

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, toast: String) : super(
        context,
    ) {
        init(context)
        fillViews(toast)
    }

    private fun fillViews(toast: String) {
        val tvText = findViewById<TextView>(R.id.tv_text)
        // The text is set verbatim, so an empty string leaves an empty label.
        tvText.text = toast
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
        setupAttributes(attrs)
    }

    private fun init(context: Context) {
        inflate(context, R.layout.widget_toast, this)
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
