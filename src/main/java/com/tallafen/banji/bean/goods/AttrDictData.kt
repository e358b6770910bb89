/*
 * Serializable attribute option whose check flag is its only mutable field.
 */
package com.tallafen.banji.bean.goods

import java.io.Serializable

data class AttrDictData(
    val goods_attr_id: String,
    val unit_name: String,
    val status: Int,
    val pic: String,
    val attr_pic: Boolean,
    var check: Boolean
) : Serializable
