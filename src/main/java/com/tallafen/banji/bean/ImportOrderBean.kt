/*
 * The body posted to order/import and its answer, which carries all_amount and the returned order
 * id list.
 */
package com.tallafen.banji.bean

class ImportOrderPostBean(
    val room_id: Int,
    val receive_name: String,
    val phone: String,
    val address: String,
    val goods_list: List<Map<String, Any>>,
    val coupon_list: Map<String, Any>
)

class ImportOrderBean(val data: ImportOrderData?) : BaseBean()

class ImportOrderData(val all_amount: String, val ret_order_id_list: List<String>)
