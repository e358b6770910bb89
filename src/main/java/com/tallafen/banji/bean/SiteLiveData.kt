package com.tallafen.banji.bean

import java.io.Serializable

/** One construction stage (section 1 开工 … 5 竣工) with its posts. */
data class SiteLiveData(val section: Int, val list: List<SiteLiveList>?) : Serializable

/** One post of a stage: text, poster name and avatar, time in seconds, images. */
data class SiteLiveList(
    val describe: String?,
    val name: String?,
    val avtar: String?,
    val ctime: Long,
    val image_url: List<String>?
) : Serializable

class SiteLiveBean(val data: List<SiteLiveData>?) : BaseBean()
