/*
 * Acts as a single-choice tab bar. init collects the items inside ll_container and gives each one
 * the shared checked-change listener. On a tap, that listener unchecks every other checked item,
 * checks the tapped one and reports its view id to onItemSelectedListener. That field is lateinit,
 * so addOnItemSelectedListener must be called before any tap or setDefaultTab, or the access
 * throws. Badge counts go to the first and third items by id.
 */
package com.norvarix.library.presentation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.norvarix.library.R
import com.norvarix.library.presentation.common.ICheckable

class BottomNavigationBar : ConstraintLayout {

    val bottomBarItemList = ArrayList<BottomNavigationBarItem>()
    lateinit var onItemSelectedListener: IBottomNavigationBarListener

    private var listener = object : ICheckable.IOnCheckedChangeListener {
        override fun onCheckedChange(v: View, isChecked: Boolean) {
            // Walks the whole list so at most one item stays checked; only the tapped item reaches
            // the onItemSelected call.
            for (view in bottomBarItemList) {
                if (view != v) {
                    if (view.isChecked) {
                        view.setUnchecked()
                    }

                    continue
                }

                if (!view.isChecked) {
                    view.setChecked()
                }

                onItemSelectedListener.onItemSelected(v.id)
            }
        }
    }

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
        setupAttributes(attrs)
    }

    private fun init(context: Context) {
        inflate(context, R.layout.widget_bottom_navigation, this)

        val container = findViewById<LinearLayout>(R.id.ll_container)

        for (index in 0 until container.childCount) {
            // Every child of ll_container must be a BottomNavigationBarItem; any other view makes
            // this cast throw.
            val item = container.getChildAt(index) as BottomNavigationBarItem
            item.addOnCheckedChangeListener(listener)
            item.fillViews()

            bottomBarItemList.add(item)
        }

    }

    fun setDefaultTab() {
        // Reports the second item as selected and checks it directly, without the shared listener,
        // so other items are not unchecked here.
        onItemSelectedListener.onItemSelected(findViewById<BottomNavigationBarItem>(R.id.bnbi_second).id)
        (findViewById<BottomNavigationBarItem>(R.id.bnbi_second)).setChecked()
    }

    fun updateNeedActionCount(count: Int) {
        findViewById<BottomNavigationBarItem>(R.id.bnbi_first).setBadgeCount(count)
    }

    fun updateAllDocsCount(count: Int) {

    }

    fun updateNeedAuditCount(count: Int) {
        findViewById<BottomNavigationBarItem>(R.id.bnbi_third).setBadgeCount(count)
    }

    fun addOnItemSelectedListener(onItemSelectedListener: IBottomNavigationBarListener) {
        this.onItemSelectedListener = onItemSelectedListener
    }

    private fun setupAttributes(attrs: AttributeSet) {
        val a = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.BottomNavigationBar,
            0, 0
        )

        a.recycle()
    }
}
