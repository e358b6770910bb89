package com.tallafen.banji.bean

import java.io.Serializable

/** The store block of a goods. */
data class StoreData(
    val store_template: String,
    val store_name: String,
    val store_main_business: String?,
    val store_score: String?,
    val comment: String,
    val distance: String?,
    val store_address: String,
    val store_logo: String
) : Serializable
