/*
 * Total and _single price values in pairs; the erection pair are Doubles, all others Strings.
 */
package com.tallafen.banji.bean.goods

data class GoodsBuyPriceData(
    val count_price: String,
    val count_price_single: String,
    val erection_price: Double,
    val erection_price_single: Double,
    val discount_single: String,
    val discount: String
)
