/*
 * Feeds a TagFlowLayout with search history entries, reading them through the list function on
 * every call, so it follows the caller's current list without a copy.
 */
package com.tallafen.banji.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.tallafen.banji.R
import com.tallafen.banji.bean.SearchHistoryData
import com.tallafen.banji.listener.SearchTagSelectListener
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

/** 搜索标签: 点击与长按连同 tag 和记录 id 交给 SearchTagSelectListener; the tags are those of the list that list() gives now */
class SearchTagAdapter(private val list: () -> MutableList<SearchHistoryData>?, private val context: Context, private val tagType: Int) :
    TagAdapter<SearchHistoryData>(null) {
    private var listener: SearchTagSelectListener? = null

    /**
     * A null list counts as zero tags.
     */
    override fun getCount() = list()?.size ?: 0

    /**
     * Throws if the list is null when an item is asked for.
     */
    override fun getItem(position: Int) = list()!![position]

    fun setSearchSelectListener(listener: SearchTagSelectListener) {
        this.listener = listener
    }

    /**
     * Each call resets the layout's single tag click listener, which looks up the item by the
     * clicked index at click time.
     */
    override fun getView(parent: FlowLayout, position: Int, t: SearchHistoryData): View {
        (parent as TagFlowLayout).setOnTagClickListener { view, index, _ ->
            listener?.onSelector(getItem(index).content, view, tagType, getItem(index).id)
            true
        }
        return (LayoutInflater.from(context).inflate(R.layout.item_search_tag_layout, parent, false) as TextView).apply {
            text = t.content
            // A long press uses the item captured at bind time.
            setOnLongClickListener {
                listener?.onLongSelector(t.content, it, tagType, t.id)
                true
            }
        }
    }
}
