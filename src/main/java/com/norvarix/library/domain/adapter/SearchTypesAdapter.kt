/*
 * Lists search types as rows with a tinted colour icon, the type name and its count in brackets,
 * and highlights the row whose name equals selectedTag. Taps go to the listener, and the chosen
 * tag is passed back through recolorSelectedTag, which rebinds every row. Entry animation works as
 * in the notification list: rows animate once in position order until any scroll, and refreshList
 * clears the scroll flag.
 */
package com.norvarix.library.domain.adapter

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norvarix.library.R
import com.norvarix.library.data.api.model.content.SearchType
import com.norvarix.library.presentation.common.IAnimatedListAdapter

import java.util.ArrayList
import java.util.HashSet

class SearchTypesAdapter(itemList: ArrayList<SearchType>, val context: Context, var listener: IOnSearchTypeSelectedListener) :
    RecyclerView.Adapter<SearchTypesAdapter.TypeVh>(),
    IAnimatedListAdapter {
    override var isScrollHappened: Boolean = false
    var initialList: ArrayList<SearchType> = itemList
    override var childCount = 0
    override var lastPosition = -1
    override lateinit var recyclerView: RecyclerView
    /**
     * Compared with each type's name by exact string equality, so a row is highlighted only when
     * its name matches this text letter for letter.
     */
    var selectedTag = "all types"

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TypeVh {
        return TypeVh(LayoutInflater.from(parent.context).inflate(R.layout.vh_search_type, parent, false))
    }

    override fun onBindViewHolder(holder: TypeVh, position: Int) {
        holder.itemView.clearAnimation()

        val type = initialList[position]
        // Only the matching row gets the selected background and accent text colour; other rows
        // keep whatever their layout gives them.
        if (selectedTag == type.name) {
            holder.llRoot.background = context.resources.getDrawable(R.drawable.bg_selected_tag)
            holder.tvName.setTextColor(context.resources.getColor(R.color.colorAccent))
        }
        holder.ivColor.setColorFilter(type.color.getColorInt(), PorterDuff.Mode.SRC_ATOP)
        holder.tvName.text = type.name
        // A count of 12 shows as "(12)".
        holder.tvCount.text = "(" + type.count + ")"
        setAnimation(holder.itemView, position, childCount)
    }

    @Suppress("UNCHECKED_CAST")
    override fun refreshList(list: ArrayList<*>, listOfSavedDocumentsAttachmentsId: HashSet<String>) {
        // The cast is unchecked, so a wrong element type surfaces only when a row is bound or
        // tapped; the second argument is ignored.
        initialList = list as ArrayList<SearchType>
        isScrollHappened = false
        notifyDataSetChanged()
    }

    @Suppress("UNCHECKED_CAST")
    override fun refreshList(list: ArrayList<*>) {
        initialList = list as ArrayList<SearchType>
        isScrollHappened = false
        notifyDataSetChanged()
    }

    /**
     * Rebinds all rows rather than just the old and new selection, because only name comparison in
     * onBindViewHolder knows which row matches.
     */
    fun recolorSelectedTag(selectedTag: String) {
        this.selectedTag = selectedTag
        notifyDataSetChanged()
    }

    override fun getItemCount() = initialList.size
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        this.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Set on any scroll state change, after which no further rows animate until the
                // next refreshList.
                isScrollHappened = true
            }
        })
    }

    /**
     * Example: position 2 with lastPosition 0 and no scroll yet starts from 100 px down and
     * transparent, then animates in over 200 ms after a 200 ms delay.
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

    inner class TypeVh(view: View) : RecyclerView.ViewHolder(view) {
        var llRoot: LinearLayout = view.findViewById(R.id.ll_root)
        var ivColor: ImageView = view.findViewById(R.id.iv_color)
        var tvName: TextView = view.findViewById(R.id.tv_name)
        var tvCount: TextView = view.findViewById(R.id.tv_count)

        init {
            this.setIsRecyclable(false)
            view.setOnClickListener {
                // Reads the item from the current list at tap time, and ignores taps while the row
                // has no adapter position.
                if (adapterPosition != RecyclerView.NO_POSITION) listener.onSearchTypeSelected(initialList[adapterPosition])
            }
        }

    }

    interface IOnSearchTypeSelectedListener {
        fun onSearchTypeSelected(type: SearchType)
    }

}
