// Stand-in for the map vendor's location result (com.frame.mymap): the place found for a location.
package com.frame.mymap.bean

/** adCode (the district's administrative code) stays null: android.location has none. */
class MyLocationModel(
    val province: String, val city: String, val district: String,
    val street: String, val streetNum: String, val adCode: String? = null
)
