/*
 * Implements one checkable tab. A tap reports the current isChecked to the listener set by
 * addOnCheckedChangeListener, and the owner then calls setChecked or setUnchecked. Those set the
 * view's selected state, flip isChecked and run two 150 ms animations: the title text moves
 * between 11 and 12 sp, and the icon's bottom margin moves between mNormalIconSize and 2 dp. The
 * badge shows a count and is hidden at zero. XML attributes supply the icon, title and initial
 * badge count.
 */
package com.norvarix.library.presentation.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.norvarix.library.R
import com.norvarix.library.presentation.common.ICheckable

class BottomNavigationBarItem : ConstraintLayout, ICheckable {

    override var isChecked: Boolean = false
    private val mNormalTextSize = 11f
    private val mSelectedTextSize = 12f
    /**
     * Used as the selected icon's bottom margin in dp, not as an icon dimension.
     */
    private val mSelectedIconSize = 2f

    /**
     * The unselected icon's margin in dp; it stays 0, so unchecking animates the margin back to
     * zero.
     */
    private var mNormalIconSize: Float = 0f

    override lateinit var listener: ICheckable.IOnCheckedChangeListener

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
        setupAttributes(attrs)
    }

    private fun init(context: Context) {
        inflate(context, R.layout.widget_bottom_navigation_item, this)
    }

    fun fillViews() {
        findViewById<TextView>(R.id.tv_count).text = ""

        setOnClickListener {
            // Sends the state before any change; listener is lateinit, so a tap before
            // addOnCheckedChangeListener throws.
            listener.onCheckedChange(this, isChecked)
        }
    }

    fun setBadgeCount(count: Int) {
        // The badge is made visible first and hidden only when count is 0, so 5 shows "5", while 0
        // leaves "0" set but GONE.
        findViewById<TextView>(R.id.tv_count).visibility = VISIBLE
        findViewById<TextView>(R.id.tv_count).text = count.toString()

        if (count == 0) {
            findViewById<TextView>(R.id.tv_count).visibility = GONE
        }
    }

    fun setItemTitle(name: String) {
        findViewById<TextView>(R.id.tv_title).text = name
    }

    fun setItemIcon(icon: Drawable) {
        findViewById<ImageView>(R.id.iv_badge).setImageDrawable(icon)
    }

    override fun toggle() {
        isChecked = !isChecked
    }

    override fun setChecked() {
        isSelected = true
        // toggle flips the flag rather than setting it, so isChecked ends true only if it was
        // false before this call.
        toggle()

        val titleView = findViewById<TextView>(R.id.tv_title)
        animateTextSizeChange(titleView, mNormalTextSize, mSelectedTextSize)

        val iconView = findViewById<ImageView>(R.id.iv_badge)
        animateImageSizeChange(iconView, mNormalIconSize, mSelectedIconSize)
    }

    override fun setUnchecked() {
        isSelected = false
        // This also flips, so isChecked ends false only if it was true before.
        toggle()

        val titleView = findViewById<TextView>(R.id.tv_title)
        animateTextSizeChange(titleView, mSelectedTextSize, mNormalTextSize)

        val iconView = findViewById<ImageView>(R.id.iv_badge)
        animateImageSizeChange(iconView, mSelectedIconSize, mNormalIconSize)
    }

    override fun addOnCheckedChangeListener(listener: ICheckable.IOnCheckedChangeListener) {
        this.listener = listener
    }

    private fun animateTextSizeChange(textView: TextView, startSize: Float, endSize: Float) {
        val valueAnimator = ValueAnimator.ofFloat(startSize, endSize)
        valueAnimator.duration = 150
        valueAnimator.addUpdateListener { animation ->
            val animatedValue = animation.animatedValue as Float
            // Each frame sets the size in sp, so the 11 to 12 range scales with the user's font
            // size setting.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, animatedValue)
        }
        valueAnimator.start()
    }

    private fun animateImageSizeChange(imageView: ImageView, startSize: Float, endSize: Float) {
        val valueAnimator = ValueAnimator.ofFloat(startSize, endSize)
        valueAnimator.duration = 150
        valueAnimator.addUpdateListener { animation ->
            val animatedValue = animation.animatedValue as Float
            // Converts dp to pixels on every frame; at density 3.0, 2 dp gives 6 px, and toInt
            // truncates any fraction.
            val newSizeInPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                animatedValue,
                resources.displayMetrics
            )
            // Reassigning layoutParams below is what requests a new layout, which changing the
            // object alone would not do; the cast throws if the icon's parent supplies another
            // params type.
            val layoutParams = imageView.layoutParams as LayoutParams
            layoutParams.bottomMargin = newSizeInPx.toInt()
            imageView.layoutParams = layoutParams
        }
        valueAnimator.start()
    }

    private fun setupAttributes(attrs: AttributeSet) {
        val a = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.BottomNavigationBarItem,
            0, 0
        )

        try {
            // Styleable index 1 is the icon, 2 the title and 0 the badge count. A missing drawable
            // or string keeps the layout default, and a missing count reads as 0, which hides the
            // badge.
            a.getDrawable(1)?.let { setItemIcon(it) }
            a.getString(2)?.let { setItemTitle(it) }
            a.getInt(0, 0)
                .also { setBadgeCount(it) }
        } finally {
            // finally recycles the typed array even when a setter throws.
            a.recycle()
        }
    }
}
