/*
 * Shows whether payment went through and the amount, from the "TYPE" and "MONEY" extras set by
 * intentActivity.
 */
package com.tallafen.banji.activity

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.tallafen.banji.R
import com.tallafen.banji.base.BasePresenter
import com.tallafen.banji.base.BaseTitleActivity

/** 支付结果: type 1 paid, otherwise not paid (the order is not completed). */
class PayResultActivity : BaseTitleActivity<BasePresenter>() {
    companion object {
        /**
         * PayOrderActivity passes 1 when paid and 2 when not.
         */
        fun intentActivity(context: Context, money: String, type: Int) =
            context.startActivity(Intent(context, PayResultActivity::class.java).putExtra("MONEY", money).putExtra("TYPE", type))
    }

    override fun getContentView() = R.layout.app_activity_pay_result

    override fun initView() {
        setHeadTitle(getString(R.string.pay_result_str))
    }

    override fun initData() {
        // A missing TYPE counts as not paid; the money line is added only when it is non-blank,
        // e.g. "支付成功\n¥99".
        findViewById<TextView>(R.id.tv_result).text = (if (intent.getIntExtra("TYPE", 2) == 1) "支付成功" else "未支付，订单未完成") +
            intent.getStringExtra("MONEY")?.takeIf { it.isNotBlank() }?.let { "\n¥$it" }.orEmpty()
    }
}
