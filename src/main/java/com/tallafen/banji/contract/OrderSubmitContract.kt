/*
 * Defines the order submit screen's requests and callbacks: the address list, a normal order
 * import, and the two-step flash-sale order, where postSpikeOrder yields a key for
 * successSpikeOrder and getSecOrderStatus then reports on that key.
 */
package com.tallafen.banji.contract

import com.tallafen.banji.base.BasePresenter
import com.tallafen.banji.base.BaseView
import com.tallafen.banji.bean.AddressListBean
import com.tallafen.banji.bean.ImportOrderBean
import com.tallafen.banji.bean.ImportOrderPostBean
import com.tallafen.banji.bean.SecOrderPostBean
import com.tallafen.banji.bean.SecOrderStatusBean

interface OrderSubmitContract {
    interface OrderSubmitPresenter : BasePresenter {
        fun getAddress()
        fun postOrder(importOrderPostBean: ImportOrderPostBean)
        fun postSpikeOrder(secOrderPostBean: SecOrderPostBean)
        fun getSecOrderStatus(orderKey: String)
    }

    interface OrderSubmitView<E : BasePresenter> : BaseView<E> {
        fun successAddressData(addressListBean: AddressListBean?)
        fun successImport(importOrderBean: ImportOrderBean?)
        /**
         * orderKey is empty when the answer carries no key.
         */
        fun successSpikeOrder(orderKey: String)
        fun successSecOrderStatus(secOrderStatusBean: SecOrderStatusBean?)
    }
}
