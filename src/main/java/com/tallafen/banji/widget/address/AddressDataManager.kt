package com.tallafen.banji.widget.address

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** The regions shipped in assets/region.json: provinces, their cities and districts, names and codes. */
class AddressDataManager {
    class Region(val name: String, val code: String, val children: List<Region>?)

    private var provinces: List<Region>? = null

    fun getProvinces(context: Context): List<Region> = provinces ?: context.assets.open("region.json").reader().use {
        Gson().fromJson<List<Region>>(it, object : TypeToken<List<Region>>() {}.type)
    }.also { provinces = it }
}
