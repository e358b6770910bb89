/*
 * Shows one card per construction section, with a title chosen from the section code and a
 * vertical list of that section's entries. Each entry is bound by its own WorkPlaceContentAdapter,
 * which in turn nests a photo grid.
 */
package com.tallafen.banji.adapter

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tallafen.banji.adapter.rv.CommonAdapter
import com.tallafen.banji.adapter.rv.ViewHolder
import com.tallafen.banji.bean.SiteLiveData
import com.sj.xd.R

class WorkPlaceDetailsAdapter(context: Context) :
    CommonAdapter<SiteLiveData>(context) {
    override fun itemLayoutId(): Int = com.tallafen.banji.R.layout.item_work_plan_details_list_layout


    override fun convert(holder: ViewHolder?, t: SiteLiveData?, position: Int) {
        if (holder == null || t == null) {
            return
        }
        holder.apply {
            setText(
                R.id.tv_title, when (t.section) {
                    1 -> "开工"
                    2 -> "水电"
                    3 -> "泥木"
                    4 -> "油漆"
                    5 -> "竣工"
                    else -> ""
                }

            )
        }
        // Each card gets its own adapter, so entries from one section never appear under another.
        val mAdapter = WorkPlaceContentAdapter(mContext)
        val recyclerView = holder.getView(R.id.rv_list) as RecyclerView
        recyclerView.apply {
            adapter = mAdapter
            layoutManager = LinearLayoutManager(mContext)
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
        }
        mAdapter.setDataList(t.list)

    }
}
