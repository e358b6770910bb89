package com.tallafen.banji.bean

class CouponListBean(val data: List<CouponItem>?) : BaseBean()

/** A coupon: discount_limit off an order of at least full_money; unique_id names the user's copy. */
class CouponItem(val unique_id: String, val discount_limit: String, val full_money: String)
