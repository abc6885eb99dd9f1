/*
 * Shows notifications in a RecyclerView, binding each item's title, message and date into a row
 * and passing row taps to the listener. Rows fade and slide in once, in position order, until the
 * list is scrolled. The scroll listener added on attach sets a flag that stops further entry
 * animations, and refreshList swaps the list and clears that flag so a new list can animate.
 */
package com.norvarix.library.domain.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norvarix.library.R
import com.norvarix.library.data.api.model.content.Notification
import com.norvarix.library.presentation.common.IAnimatedListAdapter

import java.util.ArrayList
import java.util.HashSet

class NotificationAdapter(itemList: ArrayList<Notification>, val context: Context, var listener: IOnNotificationSelectedListener) :
    RecyclerView.Adapter<NotificationAdapter.NotificationVH>(),
    IAnimatedListAdapter {
    override var isScrollHappened: Boolean = false
    var initialList: ArrayList<Notification> = itemList
    override var childCount = 0
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate, and refreshList
     * does not reset it, so after a refresh only rows past that position animate.
     */
    override var lastPosition = -1
    override lateinit var recyclerView: RecyclerView

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationVH {
        return NotificationVH(LayoutInflater.from(parent.context).inflate(R.layout.vh_notification, parent, false))
    }

    override fun onBindViewHolder(holder: NotificationVH, position: Int) {
        holder.itemView.clearAnimation()

        val notification = initialList[position]
        holder.tvTitle.text = notification.title
        holder.tvName.text = notification.message
        holder.tvDescr.text = notification.date
        setAnimation(holder.itemView, position, childCount)
    }

    @Suppress("UNCHECKED_CAST")
    override fun refreshList(list: ArrayList<*>, listOfSavedDocumentsAttachmentsId: HashSet<String>) {
        // The cast is unchecked, so a list of another element type fails only when binding or a
        // click reads an item; the second argument is ignored.
        initialList = list as ArrayList<Notification>
        isScrollHappened = false
        notifyDataSetChanged()
    }

    @Suppress("UNCHECKED_CAST")
    override fun refreshList(list: ArrayList<*>) {
        initialList = list as ArrayList<Notification>
        isScrollHappened = false
        notifyDataSetChanged()
    }

    override fun getItemCount() = initialList.size
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        this.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Any scroll state change, even the start of a drag, disables entry animations
                // until the next refreshList.
                isScrollHappened = true
            }
        })
    }

    /**
     * With childCount at 0 the second test holds for every position, so binding position 3 after
     * lastPosition 1 fades the row in and slides it up from 100 px over 200 ms after a 300 ms
     * delay.
     */
    override fun setAnimation(viewToAnimate: View, position: Int, childCount: Int) = with(viewToAnimate) {
        if (position > lastPosition && position > childCount - 2) {
            if (!isScrollHappened) {
                this.animate().cancel()
                this.translationY = 100f
                this.alpha = 0f
                this.animate().alpha(1f).translationY(0f).setDuration(200).startDelay = position * 100L
                lastPosition = position
            }
        }
    }

    inner class NotificationVH(view: View) : RecyclerView.ViewHolder(view) {
        var tvTitle: TextView = view.findViewById(R.id.tv_title)
        var tvName: TextView = view.findViewById(R.id.tv_name)
        var tvDescr: TextView = view.findViewById(R.id.tv_descr)

        init {
            this.setIsRecyclable(false)
            view.setOnClickListener {
                // adapterPosition is NO_POSITION while the row is being removed or an update is
                // pending, so such taps are dropped.
                if (adapterPosition != RecyclerView.NO_POSITION) listener.onNotificationSelected(initialList[adapterPosition])
            }
        }

    }

    interface IOnNotificationSelectedListener {
        fun onNotificationSelected(notification: Notification)
    }

}
