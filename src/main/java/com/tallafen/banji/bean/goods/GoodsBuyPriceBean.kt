/*
 * BaseBean subclass carrying GoodsBuyPriceData as its data payload.
 */
package com.tallafen.banji.bean.goods

import com.tallafen.banji.bean.BaseBean

data class GoodsBuyPriceBean(
    val data:GoodsBuyPriceData
)  : BaseBean()
