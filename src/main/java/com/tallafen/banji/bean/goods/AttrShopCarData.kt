/*
 * Immutable serializable attribute entry holding an id, names and its attr_type.
 */
package com.tallafen.banji.bean.goods

import java.io.Serializable

data class AttrShopCarData(
    val goods_attr_id: String,
    val name: String,
    val unit_name: String,
    val attr_type: String
) : Serializable
