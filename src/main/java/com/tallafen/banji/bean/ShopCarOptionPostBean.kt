/*
 * Groups eight mutable nullable fields into one data class; none has a default, so every
 * constructor call must pass all eight, null included.
 */
package com.tallafen.banji.bean

data class ShopCarOptionPostBean(
    var attr_list: List<String>?,
    var goods_id: String?,
    var num: Int?,
    var sale_num: String?,
    var is_gift: Int?,
    var store_id: String?,
    var item_id: String?,
    var goods_type: Int?
)
