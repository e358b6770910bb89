/*
 * Turns each goods detail screen action into one request and forwards the parsed answer to the
 * matching view callback. Failures fall to ComResultListener's default handling, which hides
 * progress and shows a toast.
 */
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
import com.tallafen.banji.utils.SharePreferencesUtil

class GoodsDetailsPresenter(val view: GoodsDetailsContract.GoodsDetailsView<GoodsDetailsContract.GoodsDetailsPresenter>) :
    GoodsDetailsContract.GoodsDetailsPresenter {

    /**
     * The reified T becomes the anonymous listener's type argument, which ComResultListener reads
     * by reflection to know what to parse the answer into.
     */
    private inline fun <reified T> on(crossinline ok: (T?) -> Unit) = object : ComResultListener<T>(view) {
        override fun success(result: T?) = ok(result)
    }

    override fun getGoodsDetails(goodsId: String, member_level: Int, gaId: String) {
        RetrofitManager.get("goods/details", mapOf("goods_id" to goodsId, "member_level" to member_level, "ga_id" to gaId),
            on<GoodsDetailsBean> { view.successGoodsDetailsData(it) })
    }

    override fun postAddShopCar(shopCarOptionPostBean: ShopCarOptionPostBean) {
        // Success callbacks like this one ignore the parsed body and only signal the view.
        RetrofitManager.post("cart/add", shopCarOptionPostBean, on<BaseBean> { view.successAddCar() })
    }

    override fun getCommentList(map: Map<String, Any>) {
        RetrofitManager.get("goods/comments", map, on<EvaluateListBean> { view.successEvaluateData(it) })
    }

    override fun postCollect(map: Map<String, Any>) {
        RetrofitManager.post("collect/add", map, on<CollectOptionBean> { view.successCollect(it) })
    }

    override fun deleteCollect(collectId: String) {
        RetrofitManager.delete("collect/delete", mapOf("collection_id" to collectId), on<BaseBean> { view.successCancelCollect() })
    }

    override fun postSpikeRemind(map: Map<String, Any>) {
        RetrofitManager.post("spike/remind", map, on<BaseBean> { view.successRemind() })
    }

    override fun putCancelRemind(map: Map<String, Any>) {
        RetrofitManager.put("spike/remind", map, on<BaseBean> { view.successCancelRemind() })
    }

    override fun getGoodsBuyPrice(map: Map<String, Any>) {
        // The stored member level is added to the caller's map, and Kotlin's map plus replaces an
        // existing member_level, so {goods_id=5, member_level=1} with a stored 3 sends
        // member_level=3. A success without data never reaches the view.
        RetrofitManager.post("goods/buy_price", map + ("member_level" to SharePreferencesUtil.getInt(view.targetActivity, "USER_VIP_MEMBER_LEVEL")), on<GoodsBuyPriceBean> { r -> r?.data?.let { view.successGoodsBuyPrice(it) } })
    }

    override fun addFootPrint(goodsId: String) {
        // The success handler does nothing, yet a non-200 answer still shows its msg as a toast
        // through the default error.
        RetrofitManager.post("footprint/add", mapOf("goods_id" to goodsId), on<BaseBean> {})
    }
}
