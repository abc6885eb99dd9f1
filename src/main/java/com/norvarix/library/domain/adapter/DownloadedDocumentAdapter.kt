/*
 * Lists LibraryObject entries as rows with the document title and attachment count, and reports a
 * tapped row's document id to Listener as a string. refreshList replaces the list by reference and
 * redraws all rows; the overload taking a saved set does nothing. It keeps the same
 * entry-animation state as DocumentAdapter: a scroll listener added on attach sets
 * isScrollHappened, and refreshList clears it.
 */
package com.norvarix.library.domain.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norvarix.library.R
import com.norvarix.library.data.api.model.content.LibraryObject
import com.norvarix.library.presentation.common.IAnimatedListAdapter

import java.util.ArrayList
import java.util.HashSet

class DownloadedDocumentAdapter(
    itemList: ArrayList<LibraryObject>,
    val context: Context,
    val listener: Listener
) : RecyclerView.Adapter<DownloadedDocumentAdapter.DownloadedDocumentAdapterViewHolder>(),
    IAnimatedListAdapter {
    var initialList = itemList
    override var lastPosition: Int = -1
    override var isScrollHappened = false
    /**
     * Assigned only on attach; reading it earlier throws UninitializedPropertyAccessException.
     */
    override lateinit var recyclerView: RecyclerView
    override var childCount: Int = 0

    inner class DownloadedDocumentAdapterViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        val llRoot: LinearLayout = itemView.findViewById(R.id.ll_container)
        val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        val tvAttachmentsCount: TextView = itemView.findViewById(R.id.tv_attachments_count)

        init {
            setIsRecyclable(false)
        }
    }

    interface Listener {
        /**
         * Gets the document id in its toString form, not the LibraryObject.
         */
        fun onItemClicked(id: String)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): DownloadedDocumentAdapterViewHolder {
        return DownloadedDocumentAdapterViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.vh_downloaded_document, parent, false)
        )
    }

    override fun onBindViewHolder(holder: DownloadedDocumentAdapterViewHolder, position: Int) {
        val currentItem = initialList[position]
        holder.tvTitle.text = currentItem.document.title
        // When files is null the safe call yields null and the row reads "Attachments count:
        // null".
        holder.tvAttachmentsCount.text = "Attachments count: ${currentItem.files?.size}"
        // The lambda captures this bind's currentItem, so each row reports its own document.
        holder.llRoot.setOnClickListener {
            listener.onItemClicked(currentItem.document.id.toString())
        }
    }

    override fun refreshList(list: ArrayList<*>) {
        // Unchecked cast: callers must pass LibraryObject items; clearing isScrollHappened lets
        // rows animate in again.
        this@DownloadedDocumentAdapter.initialList = list as ArrayList<LibraryObject>
        this@DownloadedDocumentAdapter.isScrollHappened = false
        this@DownloadedDocumentAdapter.notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return initialList.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int
            ) {
                super.onScrollStateChanged(recyclerView, newState)
                // Set on any scroll-state change and cleared only by refreshList.
                isScrollHappened = true
            }
        })
    }

    override fun setAnimation(
        view: View,
        position: Int,
        childCount: Int
    ) {
        // Row 2 after lastPosition 1, before any scroll, waits 200 ms, then fades in from 100px
        // below over 200 ms; lastPosition then keeps lower rows from animating again.
        if (position > lastPosition && position > childCount - 2 && !isScrollHappened) {
            view.animate().cancel()
            view.translationY = 100f
            view.alpha = 0f
            view.animate().alpha(1f).translationY(0f).setDuration(200L)
                .setStartDelay(position * 100L)
            lastPosition = position
        }
    }

    override fun refreshList(
        list: ArrayList<*>,
        listOfSavedDocumentsAttachmentsId: HashSet<String>
    ) {
        // Intentionally a no-op: this adapter does not track saved attachments
    }
}
