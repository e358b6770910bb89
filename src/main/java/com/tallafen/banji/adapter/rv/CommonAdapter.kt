package com.tallafen.banji.adapter.rv

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter over one item layout; subclasses bind each item in convert.
 */
abstract class CommonAdapter<T>(protected val mContext: Context) : RecyclerView.Adapter<ViewHolder>() {
    protected val dataList: MutableList<T> = mutableListOf()

    abstract fun itemLayoutId(): Int

    abstract fun convert(holder: ViewHolder?, t: T?, position: Int)

    fun setDataList(list: List<T>?) = update(list, true)

    /** Replaces the items when refresh is true, otherwise appends them. */
    fun update(list: List<T>?, refresh: Boolean) {
        if (refresh) dataList.clear()
        list?.let { dataList.addAll(it) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(mContext).inflate(itemLayoutId(), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = convert(holder, dataList[position], position)

    override fun getItemCount() = dataList.size
}
