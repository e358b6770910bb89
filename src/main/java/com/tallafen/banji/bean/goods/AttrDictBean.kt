/*
 * Serializable attribute group of AttrDictData options; selectPosition is mutable and defaults to
 * -1.
 */
package com.tallafen.banji.bean.goods

import java.io.Serializable

data class AttrDictBean(
    val attr_type: String,
    val attr_name: String,
    var selectPosition: Int = -1,
    val attr_list: List<AttrDictData>
) : Serializable
