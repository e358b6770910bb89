/*
 * Turns epoch milliseconds into text through a caller-given SimpleDateFormat, with one
 * minute-precision format kept ready.
 */
package com.tallafen.banji.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtils {
    val REFUND_SDF = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)

    fun milliseconds2String(millis: Long, format: SimpleDateFormat): String = format.format(Date(millis))
}
