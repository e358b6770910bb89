/*
 * Holds attribute groups together with a price-attribute id, a picture and a price string.
 */
package com.tallafen.banji.bean.goods

data class GoodsAttrInfoData(
    val attr_dict_list: List<AttrDictBean>,
    val goods_price_attr_id: String,
    val pic: String,
    val price: String
)
