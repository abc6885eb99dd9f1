/*
 * A centred, vertical screen placeholder that switches one inflated layout between a loading state
 * and a message state. Both constructors run init, which pads the view, sets orientation and
 * gravity, and inflates the layout, so the child views exist before any show call. showProgress
 * hides the icon and button and shows the spinner. The showMessage path reverses that and fills
 * the icon, text and button. showInfo and showError both pass through the resource-id overload to
 * the drawable one.
 */
package com.norvarix.library.presentation.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.norvarix.library.R

class PlaceholderViewByVlad: LinearLayout {

    constructor(context: Context) : super(context) {

        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

        init()
    }

    private fun init() {

        // getDimension returns pixels as a float, and toInt truncates: 24.75 px becomes 24.
        val verticalPadding = resources.getDimension(R.dimen.activity_vertical_margin).toInt()
        val horizontalPadding = resources.getDimension(R.dimen.activity_horizontal_margin).toInt()
        setPadding(
            horizontalPadding,
            verticalPadding,
            horizontalPadding,
            verticalPadding)

        orientation = VERTICAL
        // Orientation and gravity are set on this container before inflating, so the inflated
        // children are stacked and centred inside it.
        gravity = Gravity.CENTER

        inflate(context, R.layout.widget_screen_placeholder_by_vlad, this)
    }


    fun showProgress(message: String) {

        findViewById<ImageView>(R.id.ivIcon).visibility = View.GONE
        findViewById<Button>(R.id.btnTryAgain).visibility = View.GONE
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvMessage).text = message
    }

    fun showInfo(message: String, buttonText: String?, buttonCallback: OnClickListener?) {
        showMessage(R.drawable.ic_info_outline_accent_24dp, message, buttonText, buttonCallback)
    }

    fun showError(message: String, buttonText: String?, buttonCallback: OnClickListener?) {
        showMessage(R.drawable.ic_info_outline_accent_24dp, message, buttonText, buttonCallback)
    }

    /**
     * ContextCompat.getDrawable resolves the resource against this view's context, so the icon
     * follows the current theme.
     */
    fun showMessage(iconResId: Int, message: String, buttonText: String?, buttonCallback: OnClickListener?) {
        showMessage(ContextCompat.getDrawable(context, iconResId), message, buttonText, buttonCallback)
    }

    /**
     * The button is made visible first, and its final visibility is then decided by the callback.
     */
    fun showMessage(icon: Drawable?, message: String, buttonText: String?, buttonCallback: OnClickListener?) {

        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        findViewById<ImageView>(R.id.ivIcon).visibility = View.VISIBLE
        findViewById<Button>(R.id.btnTryAgain).visibility = View.VISIBLE

        findViewById<ImageView>(R.id.ivIcon).setImageDrawable(icon)
        findViewById<TextView>(R.id.tvMessage).text = message
        // A null buttonText clears the button's label.
        findViewById<Button>(R.id.btnTryAgain).text = buttonText
        findViewById<Button>(R.id.btnTryAgain).setOnClickListener(buttonCallback)
        // With no callback the button becomes INVISIBLE, not GONE, so it keeps its space and the
        // message does not move between states.
        findViewById<Button>(R.id.btnTryAgain).visibility = if (buttonCallback == null) View.INVISIBLE else View.VISIBLE
    }
}
