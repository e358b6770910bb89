/*
 * Shows the order ids, the goods summary and the amount passed in by intentActivity, and a tap on
 * tv_pay hands the ids, amount and pay type to PayManager.pay. Its callback opens
 * PayResultActivity with type 1 when paid and 2 otherwise, then closes this screen.
 */
package com.tallafen.banji.activity

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.tallafen.banji.R
import com.tallafen.banji.base.BasePresenter
import com.tallafen.banji.base.BaseTitleActivity
import com.tallafen.banji.bean.ShopCarTrolley
import com.tallafen.banji.utils.StringUtil
import com.tallafen.pay.PayManager

/** 订单支付: the orders' goods, numbers and amount; paying goes through the billing service. */
class PayOrderActivity : BaseTitleActivity<BasePresenter>() {
    /**
     * Missing extras give an empty amount and an empty id list.
     */
    private val allAmount by lazy { intent.getStringExtra("ALL_AMOUNT") ?: "" }
    private val orderIds by lazy { intent.getStringArrayListExtra("ORDER_IDS") ?: arrayListOf() }

    companion object {
        /**
         * GOODS flattens all stores' goods into one line each, e.g. "Lamp  x2"; a null list leaves
         * the extra null.
         */
        fun intentActivity(context: Context, list: List<ShopCarTrolley>?, allAmount: String, orderIds: List<String>, payType: String) =
            context.startActivity(Intent(context, PayOrderActivity::class.java)
                .putExtra("GOODS", list?.flatMap { it.goods_list }?.joinToString("\n") { "${it.getGoodsName()}  x${it.getSaleNum()}" })
                .putExtra("ALL_AMOUNT", allAmount)
                .putStringArrayListExtra("ORDER_IDS", ArrayList(orderIds))
                .putExtra("PAY_TYPE", payType))
    }

    override fun getContentView() = R.layout.app_activity_pay_order

    override fun initView() {
        setHeadTitle(getString(R.string.pay_order_str))
    }

    override fun initData() {
        // Ids are joined with a full-width comma, e.g. "订单号：A1，A2", and the goods text follows on
        // the next line.
        findViewById<TextView>(R.id.tv_order_ids).text = "订单号：${StringUtil.join("，", orderIds)}\n${intent.getStringExtra("GOODS")}"
        // The money span is sized from the view's current text size.
        findViewById<TextView>(R.id.tv_pay_money).apply { text = StringUtil.spanMoneyFontSize(mContext, allAmount, textSize) }
    }

    override fun initListener() {
        super.initListener()
        findViewById<TextView>(R.id.tv_pay).setOnClickListener {
            PayManager.pay(orderIds, allAmount, intent.getStringExtra("PAY_TYPE") ?: "") { paid ->
                PayResultActivity.intentActivity(this, allAmount, if (paid) 1 else 2)
                finish()
            }
        }
    }
}
