/*
 * Binds each comment's avatar, nick name, creation time and text into a row.
 */
package com.tallafen.banji.adapter

import android.content.Context
import android.widget.ImageView
import com.tallafen.banji.R
import com.tallafen.banji.adapter.rv.CommonAdapter
import com.tallafen.banji.adapter.rv.ViewHolder
import com.tallafen.banji.bean.EvaluateListBean
import com.tallafen.banji.utils.loadUrl

/** The goods' comments: avatar, name, time and text. */
class ShopDetailsEvaluateAdapter(context: Context) : CommonAdapter<EvaluateListBean.Evaluate>(context) {
    /**
     * Shares the work place content row layout, which has the iv_img, tv_name, tv_time and
     * tv_content ids used below.
     */
    override fun itemLayoutId() = R.layout.item_work_place_content_list_layout

    override fun convert(holder: ViewHolder?, t: EvaluateListBean.Evaluate?, position: Int) {
        // A null holder or item leaves the row as it was.
        if (holder == null || t == null) return
        holder.getView<ImageView>(R.id.iv_img).loadUrl(t.avatar)
        holder.setText(R.id.tv_name, t.nick_name)
        holder.setText(R.id.tv_time, t.create_time)
        holder.setText(R.id.tv_content, t.content)
    }
}
