package com.tallafen.banji.bean

import java.io.Serializable

/** A goods coupon chip. */
data class CouponList(val coupon_comment: String) : Serializable
