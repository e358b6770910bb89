/*
 * Fetches "store/details" for the "STORE_ID" extra and fills the logo, name, score and address
 * views from the reply. The views come from the layout through Kotlin synthetic properties.
 */
package com.tallafen.banji.activity

import com.tallafen.banji.R
import com.tallafen.banji.base.BasePresenter
import com.tallafen.banji.base.BaseTitleActivity
import com.tallafen.banji.bean.StoreDetailsBean
import com.tallafen.banji.netService.ComResultListener
import com.tallafen.banji.netService.RetrofitManager
import com.tallafen.banji.utils.loadUrl
import kotlinx.android.synthetic.main.app_activity_store_details.*

/**
 * 店铺: the store ("STORE_ID") with its logo, name, score and address.
 */
class StoreDetailsActivity : BaseTitleActivity<BasePresenter>() {
    override fun getContentView() = R.layout.app_activity_store_details

    override fun initView() = setHeadTitle("店铺")

    override fun initData() {
        // A missing id is sent as an empty string.
        RetrofitManager.get("store/details", mapOf("store_id" to (intent.getStringExtra("STORE_ID") ?: "")),
            object : ComResultListener<StoreDetailsBean>(this) {
                override fun success(result: StoreDetailsBean?) {
                    // With no data, the views keep their layout defaults.
                    result?.data?.let {
                        iv_shop_logo.loadUrl(it.store_logo)
                        tv_shop_name.text = it.store_name
                        // The score gets the unit appended, e.g. "4.8分".
                        tv_shop_score.text = "${it.store_score}分"
                        tv_shop_address.text = it.store_address
                    }
                }
            })
    }
}
