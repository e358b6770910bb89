package com.tallafen.banji.bean

import java.io.Serializable

/** One flash-sale attribute combination (its goods_attr_ids) with its price and stock. */
data class SecKillParams(
    val goods_attr_ids: List<String>,
    val price: String,
    val activity_goods_attr_id: String,
    val remain_num: Int
) : Serializable
