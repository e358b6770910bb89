package com.tallafen.banji.bean

import java.io.Serializable

/** A parameter row: its name and its values. */
data class GoodsDetailsParamsDict(val params_name: String, val params_list: List<Value>?) : Serializable {
    data class Value(val unit_name: String) : Serializable
}
