/*
 * Sends the goods detail and attribute requests through RetrofitManager, leaving parsing and
 * handling to the caller's listener.
 */
package com.tallafen.banji.common

import com.tallafen.banji.base.Viewable
import com.tallafen.banji.netService.ComResultListener
import com.tallafen.banji.netService.RetrofitManager

/**
 * Requests shared by dialogs that have no presenter of their own.
 */
class MainService(viewable: Viewable) {
    /**
     * A null goodsId is sent as an empty goods_id, because the query map takes no null values.
     */
    fun <T> getGoodsDetails(goodsId: String?, memberLevel: Int, gaId: String, listener: ComResultListener<T>) =
        RetrofitManager.get("goods/details", mapOf("goods_id" to (goodsId ?: ""), "member_level" to memberLevel, "ga_id" to gaId), listener)

    fun <T> getAttrInfo(params: Map<String, Any?>, listener: ComResultListener<T>) = RetrofitManager.post("goods/attr_info", params, listener)
}
