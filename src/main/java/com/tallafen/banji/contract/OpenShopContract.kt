/*
 * Defines what the store application screen asks of its presenter and the callbacks it gets back:
 * the new store id after applying, edit confirmation, the loaded details and a region code answer.
 */
package com.tallafen.banji.contract

import com.tallafen.banji.base.BasePresenter
import com.tallafen.banji.base.BaseView
import com.tallafen.banji.bean.AddressCodeBean
import com.tallafen.banji.bean.ShopOpenBean
import com.tallafen.banji.bean.ShopOpenDetails

interface OpenShopContract {
    interface OpenShopPresenter : BasePresenter {
        fun getShopOpenDetails(storeId: String)
        fun postShopOpen(shopOpenBean: ShopOpenBean, isEdit: Boolean)
    }

    interface OpenShopView<E : BasePresenter> : BaseView<E> {
        fun shopOpenSuccess(store_id: String)
        fun shopOpenEditSuccess()
        fun shopOpenDetailsSuccess(shopOpenDetails: ShopOpenDetails)
        fun regionCodeSuccess(addressCodeBean: AddressCodeBean)
    }
}
