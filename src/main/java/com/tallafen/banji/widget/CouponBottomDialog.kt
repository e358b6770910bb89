/*
 * Lists coupons in a bottom sheet fed by one of two requests, both ending in the same listener
 * that replaces the adapter's list. Callers set the store, goods id or goods list, and in
 * my-coupons mode the callback, before calling loadData or loadMyCoupon, since those read the
 * fields at call time. The user id is read from shared preferences each time it is used.
 */
package com.tallafen.banji.widget

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tallafen.banji.R
import com.tallafen.banji.adapter.rv.CommonAdapter
import com.tallafen.banji.adapter.rv.ViewHolder
import com.tallafen.banji.base.Viewable
import com.tallafen.banji.bean.BaseBean
import com.tallafen.banji.bean.CouponItem
import com.tallafen.banji.bean.CouponListBean
import com.tallafen.banji.netService.ComResultListener
import com.tallafen.banji.netService.RetrofitManager
import com.tallafen.banji.utils.SharePreferencesUtil
import com.tallafen.banji.utils.ToastUtils

/**
 * Coupon sheet. Goods mode: the store's coupons for one goods item (loadData). My-coupons mode
 * (isMy): the user's coupons usable on a store's goods (loadMyCoupon); a tap hands one to useCouponCallBack.
 * In goods mode a tap takes that coupon for the user.
 */
class CouponBottomDialog(context: Context, private val isMy: Boolean = false) :
    BottomSheetDialog(context, R.style.BottomSheetDialog) {
    private var storeId = ""
    private var goodsId = ""
    private var goodsList: List<Map<String, Any>> = listOf()
    private var useCouponCallBack: ((List<CouponItem>) -> Unit)? = null
    /**
     * A getter, so each request uses the id stored at that moment, blank when none is stored.
     */
    private val userId get() = SharePreferencesUtil.getString(context, "USER_USER_ID")
    /**
     * Shared by both loads; it can refer to mAdapter, declared below, because success only runs
     * after construction.
     */
    private val listener = object : ComResultListener<CouponListBean>(context as? Viewable) {
        override fun success(result: CouponListBean?) = mAdapter.setDataList(result?.data)
    }
    private val mAdapter = object : CommonAdapter<CouponItem>(context) {
        override fun itemLayoutId() = R.layout.item_coupon_bottom_layout

        override fun convert(holder: ViewHolder?, t: CouponItem?, position: Int) {
            if (holder == null || t == null) return
            // Shows the discount and the spending threshold, e.g. discount 5 and full 50 give ¥5
            // 满50可用.
            holder.setText(R.id.tv_coupon, "¥${t.discount_limit}  满${t.full_money}可用")
            holder.itemView.setOnClickListener {
                if (isMy) {
                    // The chosen coupon goes out wrapped in a one-item list.
                    useCouponCallBack?.invoke(listOf(t))
                    dismiss()
                } else {
                    // Taking a coupon does not reload the list; only a toast confirms it.
                    RetrofitManager.post("coupon/take", mapOf("user_id" to userId, "coupon_id" to t.unique_id),
                        object : ComResultListener<BaseBean>(context as? Viewable) {
                            override fun success(result: BaseBean?) = ToastUtils.showCenter(context, "领取成功")
                        })
                }
            }
        }
    }

    init {
        setContentView(R.layout.dialog_coupon_bottom_layout)
        findViewById<RecyclerView>(R.id.rv_list)?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }
    }

    /**
     * Writes into the layout's own title view instead of the dialog's window title.
     */
    override fun setTitle(title: CharSequence?) {
        findViewById<TextView>(R.id.tv_title)?.text = title
    }

    fun setStoreId(storeId: String) {
        this.storeId = storeId
    }

    fun setGoodsId(goodsId: String) {
        this.goodsId = goodsId
    }

    fun setGoodslist(list: List<Map<String, Any>>) {
        // Copied, so later changes to the caller's list don't alter what loadMyCoupon sends.
        goodsList = ArrayList(list)
    }

    fun useCouponCallBack(callBack: (List<CouponItem>) -> Unit) {
        useCouponCallBack = callBack
    }

    fun loadData() = RetrofitManager.get("coupon/list", mapOf("store_id" to storeId, "goods_id" to goodsId), listener)

    fun loadMyCoupon() = RetrofitManager.post("coupon/my", mapOf(
        "user_id" to userId, "store_id" to storeId, "goods_list" to goodsList
    ), listener)
}
