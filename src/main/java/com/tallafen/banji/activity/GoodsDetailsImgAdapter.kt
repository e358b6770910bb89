/*
 * Binds each detail image straight into the item view, which must itself be an ImageView, and
 * forwards taps to the callback set by goodsDetailsImageClick.
 */
package com.tallafen.banji.activity

import android.content.Context
import android.widget.ImageView
import com.tallafen.banji.R
import com.tallafen.banji.adapter.rv.CommonAdapter
import com.tallafen.banji.adapter.rv.ViewHolder
import com.tallafen.banji.bean.GoodsDetailsDescImg
import com.tallafen.banji.utils.loadUrl

/** The goods' detail images, one under another; a tap reports the image's position. */
class GoodsDetailsImgAdapter(context: Context) : CommonAdapter<GoodsDetailsDescImg>(context) {
    private var imageClick: ((Int) -> Unit)? = null

    fun goodsDetailsImageClick(imageClick: (Int) -> Unit) {
        this.imageClick = imageClick
    }

    override fun itemLayoutId() = R.layout.item_goods_details_img_layout

    override fun convert(holder: ViewHolder?, t: GoodsDetailsDescImg?, position: Int) {
        (holder?.itemView as? ImageView)?.run {
            // A null item or url is passed on to loadUrl as null.
            loadUrl(t?.img_url)
            // Reports the bound position; before a callback is set, a tap does nothing.
            setOnClickListener { imageClick?.invoke(position) }
        }
    }
}
