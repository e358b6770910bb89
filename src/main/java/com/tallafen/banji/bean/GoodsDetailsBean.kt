/*
 * The answer to a goods/details request, with its payload in data, null when absent.
 */
package com.tallafen.banji.bean

data class GoodsDetailsBean(val data: GoodsDetailsData?) : BaseBean()
