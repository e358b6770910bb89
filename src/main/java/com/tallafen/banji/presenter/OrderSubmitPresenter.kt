/*
 * Runs the order submit requests for the signed-in user: it loads addresses and imports ordinary
 * orders. For flash sales it posts the order, passes on the returned key and fetches the order's
 * status with that key.
 */
package com.tallafen.banji.presenter

import com.tallafen.banji.bean.AddressListBean
import com.tallafen.banji.bean.ImportOrderBean
import com.tallafen.banji.bean.ImportOrderPostBean
import com.tallafen.banji.bean.SecOrderKeyBean
import com.tallafen.banji.bean.SecOrderPostBean
import com.tallafen.banji.bean.SecOrderStatusBean
import com.tallafen.banji.contract.OrderSubmitContract
import com.tallafen.banji.netService.ComResultListener
import com.tallafen.banji.netService.RetrofitManager
import com.tallafen.banji.utils.SharePreferencesUtil

class OrderSubmitPresenter(val view: OrderSubmitContract.OrderSubmitView<OrderSubmitContract.OrderSubmitPresenter>) :
    OrderSubmitContract.OrderSubmitPresenter {
    /**
     * This is a getter, so the id is read again from SharePreferencesUtil under USER_USER_ID for
     * each request rather than kept.
     */
    private val userId get() = SharePreferencesUtil.getString(view.targetActivity, "USER_USER_ID")

    override fun getAddress() {
        RetrofitManager.get("address/list", mapOf("user_id" to userId), object : ComResultListener<AddressListBean>(view) {
            override fun success(result: AddressListBean?) = view.successAddressData(result)
        })
    }

    override fun postOrder(importOrderPostBean: ImportOrderPostBean) {
        // user_id rides in the query string while the bean is the JSON body; an id of 7 gives
        // order/import?user_id=7.
        RetrofitManager.post("order/import?user_id=$userId", importOrderPostBean, object : ComResultListener<ImportOrderBean>(view) {
            override fun success(result: ImportOrderBean?) = view.successImport(result)
        })
    }

    override fun postSpikeOrder(secOrderPostBean: SecOrderPostBean) {
        RetrofitManager.post("order/spike?user_id=$userId", secOrderPostBean, object : ComResultListener<SecOrderKeyBean>(view) {
            // An answer without data hands the view an empty key.
            override fun success(result: SecOrderKeyBean?) = view.successSpikeOrder(result?.data ?: "")
        })
    }

    override fun getSecOrderStatus(orderKey: String) {
        // Each call makes one request, and this presenter never repeats it on its own.
        RetrofitManager.get("order/spike/status", mapOf("order_key" to orderKey), object : ComResultListener<SecOrderStatusBean>(view) {
            override fun success(result: SecOrderStatusBean?) = view.successSecOrderStatus(result)
        })
    }
}
