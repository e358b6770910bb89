/*
 * Lists the user's shipping addresses fetched from "address/list" for the id saved at login. When
 * opened with IS_SELECT true, tapping a row sends the whole address item back as the result and
 * closes the screen; otherwise taps do nothing.
 */
package com.tallafen.banji.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tallafen.banji.R
import com.tallafen.banji.adapter.rv.CommonAdapter
import com.tallafen.banji.adapter.rv.ViewHolder
import com.tallafen.banji.base.BasePresenter
import com.tallafen.banji.base.BaseTitleActivity
import com.tallafen.banji.bean.AddressListBean
import com.tallafen.banji.bean.AddressAddBean
import com.tallafen.banji.netService.ComResultListener
import com.tallafen.banji.netService.RetrofitManager
import com.tallafen.banji.utils.SharePreferencesUtil

/**
 * 收货地址: the user's addresses; when opened for selection a tap returns the address
 * (RESULT_OK, "ADDRESS_EDIT_DATA").
 */
class ShippingAddressActivity : BaseTitleActivity<BasePresenter>() {
    /**
     * Created on first use in initView; the row listener reads this activity's intent, so it sees
     * the IS_SELECT flag the screen was opened with.
     */
    private val mAdapter by lazy {
        object : CommonAdapter<AddressAddBean>(this) {
            override fun itemLayoutId() = R.layout.item_shipping_address_layout

            override fun convert(holder: ViewHolder?, t: AddressAddBean?, position: Int) {
                if (holder == null || t == null) return
                // Gives "name  phone  [默认]" on the first line and province, city, region and
                // address run together on the next; the mark shows only when is_default is "1".
                holder.setText(R.id.tv_address_details, "${t.receive_name}  ${t.receive_phone}${if (t.is_default == "1") "  [默认]" else ""}" +
                    "\n${t.province}${t.city}${t.region}${t.address}")
                holder.itemView.setOnClickListener {
                    if (intent.getBooleanExtra("IS_SELECT", false)) {
                        setResult(Activity.RESULT_OK, Intent().putExtra("ADDRESS_EDIT_DATA", t))
                        finish()
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Returns the Intent instead of starting it, so the caller can launch it for a result.
         */
        fun intentActivity(context: Context, isSelect: Boolean): Intent =
            Intent(context, ShippingAddressActivity::class.java).putExtra("IS_SELECT", isSelect)
    }

    override fun getContentView() = R.layout.app_activity_shipping_address

    override fun initView() {
        setHeadTitle(getString(R.string.shipping_address_str))
        findViewById<RecyclerView>(R.id.rv_list).apply {
            layoutManager = LinearLayoutManager(this@ShippingAddressActivity)
            adapter = mAdapter
        }
    }

    override fun initData() {
        // The user id is the value LoginActivity stored under "USER_USER_ID".
        RetrofitManager.get("address/list", mapOf("user_id" to SharePreferencesUtil.getString(this, "USER_USER_ID")),
            object : ComResultListener<AddressListBean>(this) {
                // setDataList replaces the rows; null data clears them.
                override fun success(result: AddressListBean?) = mAdapter.setDataList(result?.data)
            })
    }
}
