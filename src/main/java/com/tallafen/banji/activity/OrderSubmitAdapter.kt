/*
 * Binds one card per store: its name, a goods row inflated for each item, the coupon line and the
 * remark line. Taps on coupon or remark go to the callbacks set by couponCallBack and
 * remarkCallBack, with the position and the store item.
 */
package com.tallafen.banji.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tallafen.banji.R
import com.tallafen.banji.adapter.rv.CommonAdapter
import com.tallafen.banji.adapter.rv.ViewHolder
import com.tallafen.banji.bean.ShopCarTrolley
import com.tallafen.banji.utils.loadUrl

/** The order's stores, each with its goods, coupon and remark; a spike order takes no coupon. */
class OrderSubmitAdapter(context: Context) : CommonAdapter<ShopCarTrolley>(context) {
    /**
     * Read at bind time, so rows already shown keep the old state until they are rebound.
     */
    var spike = false
    private var couponCallBack: ((Int, ShopCarTrolley) -> Unit)? = null
    private var remarkCallBack: ((Int, ShopCarTrolley) -> Unit)? = null

    fun couponCallBack(callBack: (Int, ShopCarTrolley) -> Unit) {
        couponCallBack = callBack
    }

    fun remarkCallBack(callBack: (Int, ShopCarTrolley) -> Unit) {
        remarkCallBack = callBack
    }

    override fun itemLayoutId() = R.layout.item_order_submit_store_layout

    override fun convert(holder: ViewHolder?, t: ShopCarTrolley?, position: Int) {
        if (holder == null || t == null) return
        holder.setText(R.id.tv_store_name, t.store_name)
        val goods = holder.getView<LinearLayout>(R.id.ll_goods)
        // Recycled holders still hold the previous store's rows; without clearing, goods would
        // pile up.
        goods.removeAllViews()
        t.goods_list.forEach { bean ->
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_order_submit_goods_layout, goods, false)
            view.findViewById<ImageView>(R.id.iv_goods).loadUrl(bean.getImageList().firstOrNull())
            // Three lines, e.g. "Lamp\nwhite large\n¥99  x2": name, attributes joined by spaces,
            // then price and count.
            view.findViewById<TextView>(R.id.tv_goods_name).text =
                "${bean.getGoodsName()}\n${bean.getAttrName().joinToString(" ")}\n¥${bean.getTotalPrice()}  x${bean.getSaleNum()}"
            goods.addView(view)
        }
        // Set both ways on each bind because recycled views keep their last visibility.
        holder.getView<View>(R.id.tv_coupon).visibility = if (spike) View.GONE else View.VISIBLE
        // A blank couponMoney shows "选择优惠券", otherwise something like "-¥5".
        holder.setText(R.id.tv_coupon, "店铺优惠：${if (t.couponMoney.isNullOrBlank()) "选择优惠券" else "-¥${t.couponMoney}"}")
        // A blank remark shows "选填".
        holder.setText(R.id.tv_remark, "订单备注：${t.orderRemark.ifBlank { "选填" }}")
        holder.getView<View>(R.id.tv_coupon).setOnClickListener { couponCallBack?.invoke(position, t) }
        holder.getView<View>(R.id.tv_remark).setOnClickListener { remarkCallBack?.invoke(position, t) }
    }
}
