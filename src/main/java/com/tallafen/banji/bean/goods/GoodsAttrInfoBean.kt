/*
 * Carries GoodsAttrInfoData as the data payload of a BaseBean subclass.
 */
package com.tallafen.banji.bean.goods

import com.tallafen.banji.bean.BaseBean

data class GoodsAttrInfoBean(
    val data: GoodsAttrInfoData
):BaseBean()
