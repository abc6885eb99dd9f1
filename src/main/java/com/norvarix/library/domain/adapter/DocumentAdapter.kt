/*
 * Binds Document items into RecyclerView rows. Each row is a LinearLayout that gets a type header
 * when the type name differs from the previous item's, then a DocumentView marked downloaded if
 * its id is in the saved-attachment set. refreshList swaps the list, and optionally the saved set,
 * then redraws every row. Binding and the scroll listener added on attach share lastPosition and
 * isScrollHappened: rows slide in until the first scroll-state change, and refreshList turns the
 * animation back on.
 */
package com.norvarix.library.domain.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.norvarix.library.R
import com.norvarix.library.data.api.model.content.Document
import com.norvarix.library.presentation.common.IAnimatedListAdapter
import com.norvarix.library.presentation.common.IOnDocumentSelectedListener
import com.norvarix.library.presentation.widget.DocumentView
import com.norvarix.library.presentation.widget.HeaderView

import java.util.ArrayList
import java.util.HashSet

abstract class DocumentAdapter(
    itemList: ArrayList<Document>,
    var documentsWithSavedAttachmentList: HashSet<String>,
    val context: Context,
    var listener: IOnDocumentSelectedListener
) : RecyclerView.Adapter<DocumentAdapter.DocumentVH>(), IAnimatedListAdapter {
    /**
     * Held by reference, not copied, so changes the caller makes to the passed list show up on the
     * next bind.
     */
    var initialList = itemList
    override var isScrollHappened = false
    /**
     * Assigned only in onAttachedToRecyclerView; reading it before the adapter is attached throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var recyclerView: RecyclerView
    override var lastPosition: Int = -1
    override var childCount = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DocumentVH {
        return DocumentVH(
            LayoutInflater.from(parent.context).inflate(R.layout.vh_document, parent, false)
        )
    }

    override fun onBindViewHolder(holder: DocumentVH, position: Int) {
        holder.itemView.clearAnimation()
        // Clears the row's children so every bind rebuilds the header and document view from
        // scratch.
        holder.llRoot.removeAllViews()

        val currentItem: Document = initialList[position]

        if (holder.llRoot.getChildAt(0) is HeaderView) {
            val typeHeaderView = holder.llRoot.getChildAt(0) as HeaderView

            when {
                position == 0 -> {
                    typeHeaderView.tvType.text = currentItem.libraryDocumentType.name
                }

                currentItem.libraryDocumentType.name != initialList[position - 1].libraryDocumentType.name -> {
                    typeHeaderView.tvType.text = currentItem.libraryDocumentType.name
                }

                else -> holder.llRoot.removeView(holder.llRoot.getChildAt(0))
            }
        } else
            if (position == 0 || currentItem.libraryDocumentType.name != initialList[position - 1].libraryDocumentType.name) {
                // A header goes in only for the first row or when the type name changes; for types
                // A, A, B, rows 0 and 2 get headers.
                val headerView = HeaderView(context)
                headerView.tvType.text = currentItem.libraryDocumentType.name
                headerView.tvType.setTextColor(currentItem.libraryDocumentType.color.color)
                holder.llRoot.addView(headerView, 0)
            }

        // Ids are compared as strings, so the set must hold each id's toString form.
        val isDownloaded = documentsWithSavedAttachmentList.contains(currentItem.id.toString())
        holder.llRoot.addView(DocumentView(context, currentItem, listener, isDownloaded))

        setAnimation(
            holder.itemView,
            position = position,
            childCount = childCount
        )
    }

    override fun refreshList(
        list: ArrayList<*>,
        listOfSavedDocumentsAttachmentsId: HashSet<String>
    ) {
        // The cast is unchecked, so callers must pass Document items; clearing isScrollHappened
        // lets the reloaded rows animate in again.
        this@DocumentAdapter.initialList = list as ArrayList<Document>
        documentsWithSavedAttachmentList = listOfSavedDocumentsAttachmentsId
        this@DocumentAdapter.isScrollHappened = false
        notifyDataSetChanged()
    }

    override fun refreshList(list: ArrayList<*>) {
        this@DocumentAdapter.initialList = list as ArrayList<Document>
        this@DocumentAdapter.isScrollHappened = false
        notifyDataSetChanged()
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
                // Any scroll-state change, including the first drag, stops further entry
                // animations until the next refreshList.
                isScrollHappened = true
            }
        })
    }

    override fun setAnimation(
        view: View,
        position: Int,
        childCount: Int
    ) {
        // With childCount left at 0 the middle check is position > -2: row 3 after lastPosition 2
        // waits 300 ms, then rises 100px and fades in over 200 ms.
        if (position > lastPosition && position > childCount - 2 && !isScrollHappened) {
            view.animate().cancel()
            view.translationY = 100f
            view.alpha = 0f
            view.animate().alpha(1f).translationY(0f).setDuration(200L).setStartDelay(position * 100L)
            lastPosition = position
        }
    }

    inner class DocumentVH(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        val llRoot: LinearLayout = itemView.findViewById(R.id.ll_root)

        init {
            // The holder is kept out of recycling, so RecyclerView won't reuse it for other
            // positions.
            setIsRecyclable(false)
        }
    }
}
