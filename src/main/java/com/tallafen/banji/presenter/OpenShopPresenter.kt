/*
 * Loads a store application for editing and submits new or edited applications, reporting back
 * through OpenShopView.
 */
package com.tallafen.banji.presenter

import com.tallafen.banji.bean.ShopOpenBean
import com.tallafen.banji.bean.ShopOpenDetailsBean
import com.tallafen.banji.contract.OpenShopContract
import com.tallafen.banji.netService.ComResultListener
import com.tallafen.banji.netService.RetrofitManager

class OpenShopPresenter(val view: OpenShopContract.OpenShopView<OpenShopContract.OpenShopPresenter>) :
    OpenShopContract.OpenShopPresenter {
    override fun getShopOpenDetails(storeId: String) {
        RetrofitManager.get("store/apply_details", mapOf("store_id" to storeId), object : ComResultListener<ShopOpenDetailsBean>(view) {
            override fun success(result: ShopOpenDetailsBean?) {
                // Without data the view is never called and no message is shown.
                result?.data?.let { view.shopOpenDetailsSuccess(it) }
            }
        })
    }

    /** A new application (store/apply) answers the new store id; an edit (store/edit) resubmits the stored one. */
    override fun postShopOpen(shopOpenBean: ShopOpenBean, isEdit: Boolean) {
        // The progress shown here is hidden on success, and on failure by the default error and
        // errorHandle.
        view.showProgress("")
        RetrofitManager.post(if (isEdit) "store/edit" else "store/apply", shopOpenBean, object : ComResultListener<ShopOpenDetailsBean>(view) {
            override fun success(result: ShopOpenDetailsBean?) {
                view.hideProgress()
                // A new application whose answer lacks data passes an empty store id.
                if (isEdit) view.shopOpenEditSuccess() else view.shopOpenSuccess(result?.data?.store_id ?: "")
            }
        })
    }
}
