package com.tallafen.banji.bean

import java.io.Serializable

/**
 * One store's goods in an order; store_template "spike" marks a flash-sale entry.
 */
class ShopCarTrolley(
    val goods_list: List<ShopCarGoods>,
    val store_name: String,
    val store_id: String,
    val store_template: String,
    val activity_goods_attr_id: String,
    val ga_id: String,
    val num: String,
    var isSelect: Boolean,
    var isEdit: Boolean
) : Serializable {
    var couponId: String? = null
    var couponMoney: String? = null
    var orderRemark = ""
    val exist_coupon get() = if (couponId.isNullOrBlank()) 0 else 1
}
