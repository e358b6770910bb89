package com.tallafen.banji.bean

import java.io.Serializable

/** One detail image of a goods. */
data class GoodsDetailsDescImg(val img_url: String) : Serializable
