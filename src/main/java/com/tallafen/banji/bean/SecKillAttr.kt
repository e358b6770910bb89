package com.tallafen.banji.bean

import com.tallafen.banji.bean.goods.AttrDictData
import java.io.Serializable

/** One attribute group of a flash-sale goods. */
data class SecKillAttr(val attr_type: String, val attr_name: String, val attr_list: List<AttrDictData>) : Serializable
