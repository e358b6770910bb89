/*
 * Declares the presenter calls and view callbacks for a goods detail screen. The presenter loads
 * details, comments and buy price, and handles cart, favourites, reminders and footprints. Each
 * result comes back through a matching success method on the view.
 */
package com.tallafen.banji.contract

import com.tallafen.banji.base.BasePresenter
import com.tallafen.banji.base.BaseView
import com.tallafen.banji.bean.CollectOptionBean
import com.tallafen.banji.bean.EvaluateListBean
import com.tallafen.banji.bean.GoodsDetailsBean
import com.tallafen.banji.bean.ShopCarOptionPostBean
import com.tallafen.banji.bean.goods.GoodsBuyPriceData

interface GoodsDetailsContract {
    interface GoodsDetailsPresenter : BasePresenter {
        fun getGoodsDetails(goodsId: String,member_level:Int,gaId:String)
        fun postAddShopCar(shopCarOptionPostBean: ShopCarOptionPostBean)
        fun getCommentList(map: Map<String,Any>)
        fun postCollect(map: Map<String, Any>)
        /**
         * Takes the collect id rather than a map, and its result arrives through
         * successCancelCollect.
         */
        fun deleteCollect(collectId: String)
        fun postSpikeRemind(map: Map<String, Any>)//秒杀提醒
        fun putCancelRemind(map: Map<String, Any>)//取消提醒
        fun getGoodsBuyPrice(map: Map<String, Any>)
        fun addFootPrint(goodsId:String)
    }

    interface GoodsDetailsView<E : BasePresenter> : BaseView<E> {
        fun successGoodsDetailsData(goodsDetailsBean: GoodsDetailsBean?)

        fun successCollect(collectOptionBean: CollectOptionBean?)

        fun successEvaluateData(evaluateListBean: EvaluateListBean?)

        fun successAddCar()
        fun successRemind()
        fun successCancelRemind()//取消提醒
        /**
         * Unlike the other data callbacks, this parameter is non-null.
         */
        fun successGoodsBuyPrice(goodsBuyPriceData: GoodsBuyPriceData)
        fun successCancelCollect()
    }
}
