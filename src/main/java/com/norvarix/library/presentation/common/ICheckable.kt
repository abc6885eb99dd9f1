package com.norvarix.library.presentation.common

import android.view.View

/**
 * This is a general interface for the chekable items such as checkbox or radiobutton.
 */
interface ICheckable {
    /**
     * Defines the isChecked state.
     */
    var isChecked: Boolean

    /**
     * Defines the OnCheckedChangeListener.
     */
    var listener: IOnCheckedChangeListener

    /**
     * This method makes the item checked.
     */
    fun setChecked()

    /**
     * This method makes the item unchecked.
     */
    fun setUnchecked()

    /**
     * This method toggles the item. If item is checked it makes the item unchecked
     * and vice versa.
     */
    fun toggle()

    /**
     * This is a interface that handles
     * the checked change events.
     */
    interface IOnCheckedChangeListener {
        /**
         * This method fires on each checked state has been changed.
         */
        fun onCheckedChange(v: View, isChecked: Boolean)
    }

    /**
     * This method adds new listener to item.
     * @param listener it is a listener of the item.
     */
    fun addOnCheckedChangeListener(listener: IOnCheckedChangeListener)
}
