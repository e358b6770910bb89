/*
 * Flash-sale ordering: the body posted to order/spike, the answer holding the order key, and the
 * status answer fetched with that key.
 */
package com.tallafen.banji.bean

class SecOrderPostBean(
    val address: String,
    val phone: String,
    val recieve_name: String,
    val coupon_money: String,
    val coupon_id: String?,
    val exist_coupon: Int,
    val store_id: String,
    val allPrice: String,
    val remark: String
)

class SecOrderKeyBean(val data: String?) : BaseBean()

class SecOrderStatusBean(val data: SecOrderStatusData?) : BaseBean()

/** status "ing" (queued), "done" (result holds the orders) or "error". */
class SecOrderStatusData(val status: String, val result: ImportOrderData)
