package com.tallafen.banji.presenter

import com.tallafen.banji.bean.BaseBean
import com.tallafen.banji.bean.CollectOptionBean
import com.tallafen.banji.bean.EvaluateListBean
import com.tallafen.banji.bean.GoodsDetailsBean
import com.tallafen.banji.bean.ShopCarOptionPostBean
import com.tallafen.banji.bean.goods.GoodsBuyPriceBean
import com.tallafen.banji.contract.GoodsDetailsContract
import com.tallafen.banji.netService.ComResultListener
import com.tallafen.banji.netService.RetrofitManager

class GoodsDetailsPresenter(val view: GoodsDetailsContract.GoodsDetailsView<GoodsDetailsContract.GoodsDetailsPresenter>) :
    GoodsDetailsContract.GoodsDetailsPresenter {

    override fun getGoodsDetails(goodsId: String, member_level: Int, gaId: String) {
        RetrofitManager.get("goods/details", mapOf("goods_id" to goodsId, "member_level" to member_level, "ga_id" to gaId),
            object : ComResultListener<GoodsDetailsBean>(view) {
                override fun success(result: GoodsDetailsBean?) = view.successGoodsDetailsData(result)
            })
    }

    override fun postAddShopCar(shopCarOptionPostBean: ShopCarOptionPostBean) {
        RetrofitManager.post("cart/add", shopCarOptionPostBean, object : ComResultListener<BaseBean>(view) {
            override fun success(result: BaseBean?) = view.successAddCar()
        })
    }

    override fun getCommentList(map: Map<String, Any>) {
        RetrofitManager.get("goods/comments", map, object : ComResultListener<EvaluateListBean>(view) {
            override fun success(result: EvaluateListBean?) = view.successEvaluateData(result)
        })
    }

    override fun postCollect(map: Map<String, Any>) {
        RetrofitManager.post("collect/add", map, object : ComResultListener<CollectOptionBean>(view) {
            override fun success(result: CollectOptionBean?) = view.successCollect(result)
        })
    }

    override fun deleteCollect(collectId: String) {
        RetrofitManager.delete("collect/delete", mapOf("collection_id" to collectId), object : ComResultListener<BaseBean>(view) {
            override fun success(result: BaseBean?) = view.successCancelCollect()
        })
    }

    override fun postSpikeRemind(map: Map<String, Any>) {
        RetrofitManager.post("spike/remind", map, object : ComResultListener<BaseBean>(view) {
            override fun success(result: BaseBean?) = view.successRemind()
        })
    }

    override fun putCancelRemind(map: Map<String, Any>) {
        RetrofitManager.put("spike/remind", map, object : ComResultListener<BaseBean>(view) {
            override fun success(result: BaseBean?) = view.successCancelRemind()
        })
    }

    override fun getGoodsBuyPrice(map: Map<String, Any>) {
        RetrofitManager.post("goods/buy_price", map, object : ComResultListener<GoodsBuyPriceBean>(view) {
            override fun success(result: GoodsBuyPriceBean?) {
                result?.data?.let { view.successGoodsBuyPrice(it) }
            }
        })
    }

    override fun addFootPrint(goodsId: String) {
        RetrofitManager.post("footprint/add", mapOf("goods_id" to goodsId), object : ComResultListener<BaseBean>(null) {
            override fun success(result: BaseBean?) {}
        })
    }
}
