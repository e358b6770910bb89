package com.tallafen.banji.utils

import java.math.BigDecimal

/**
 * Exact decimal arithmetic on money and quantities; a blank or unreadable string counts as 0.
 */
object BigDecimalUtils {
    private fun bd(value: String?) = BigDecimal(StringUtil.checkStringBlankDouble(value).toString())

    fun getAddMoneyToBD(a: String?, b: String?): BigDecimal = bd(a).add(bd(b))

    fun getSubtractMoneyToBD(a: String?, b: String?): BigDecimal = bd(a).subtract(bd(b))

    fun getMultiplyMoneyDouble(a: String?, b: String?): Double = bd(a).multiply(bd(b)).toDouble()

    fun getMultiplyMoneyDouble(a: Double, b: Double): Double = getMultiplyMoneyDouble(a.toString(), b.toString())
}
