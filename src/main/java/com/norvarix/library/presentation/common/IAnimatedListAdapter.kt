package com.norvarix.library.presentation.common

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList
import java.util.HashSet

/**
 * This interface is used for
 * universal work with the data adapters.
 */
interface IAnimatedListAdapter {
    /**
     * Defines the childCount of the item view inside the [RecyclerView].
     */
    var childCount: Int

    /**
     * Defines the recyclerView.
     */
    var recyclerView: RecyclerView

    /**
     * Defines the lastPosition.
     */
    var lastPosition: Int

    /**
     * Defines if scroll is happened
     */
    var isScrollHappened: Boolean

    /**
     * This method sets animations to the item view.
     */
    fun setAnimation(
        viewToAnimate: View,
        position: Int,
        childCount: Int
    )

    /**
     * This method refreshes the list.
     */
    fun refreshList(list: ArrayList<*>)

    /**
     * This method refreshes the list and passes the saved ids that are downloaded.
     */
    fun refreshList(
        list: ArrayList<*>,
        listOfSavedDocumentsAttachmentsId: HashSet<String>
    )
}
