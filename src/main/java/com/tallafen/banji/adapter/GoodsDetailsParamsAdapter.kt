/*
 * Binds each title and value pair to the two text views of one row layout.
 */
package com.tallafen.banji.adapter

import android.content.Context
import com.tallafen.banji.R
import com.tallafen.banji.adapter.rv.CommonAdapter
import com.tallafen.banji.adapter.rv.ViewHolder
import com.tallafen.banji.bean.TitleValueBean

/** The goods' parameter rows: name and value. */
class GoodsDetailsParamsAdapter(context: Context) : CommonAdapter<TitleValueBean>(context) {
    override fun itemLayoutId() = R.layout.item_goods_details_params_layout

    override fun convert(holder: ViewHolder?, t: TitleValueBean?, position: Int) {
        // A null item sets both texts to null, which shows them empty.
        holder?.setText(R.id.tv_title, t?.title)
        holder?.setText(R.id.tv_value, t?.value)
    }
}
