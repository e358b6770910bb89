package com.tallafen.banji.utils

import android.content.Context
import android.content.Intent
import com.tallafen.banji.activity.StoreDetailsActivity
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import java.math.BigDecimal
import java.math.RoundingMode

object StringUtil {
    fun isBlank(str: String?) = str == null || str.isBlank() || str == "null"

    /** The number in str, or 0.0 when it is blank or not a number. */
    fun checkStringBlankDouble(str: String?): Double = if (isBlank(str)) 0.0 else str!!.trim().toDoubleOrNull() ?: 0.0

    /** Mainland mobile number: 11 digits starting with 1 and 3 to 9. */
    fun checkMobilePhone(phone: String) = Regex("^1[3-9]\\d{9}$").matches(phone)

    /** Rounded half up to two decimals. */
    fun formatValue(value: Double) = BigDecimal(value.toString()).setScale(2, RoundingMode.HALF_UP).toDouble()

    fun getSubtractMoney(a: String?, b: String?) = formatValue(BigDecimalUtils.getSubtractMoneyToBD(a, b).toDouble()).toString()

    /** Opens the store page; every template shows the same plain page. */
    fun intentStoreDetails(context: Context, template: String, storeId: String) = context.startActivity(
        Intent(context, StoreDetailsActivity::class.java).putExtra("STORE_ID", storeId))

    fun join(separator: String, list: List<String>?) = list?.joinToString(separator) ?: ""

    /** The text before the first digit (the ¥ sign) drawn at sizeDp. */
    fun spanMoney(money: String, sizeDp: Int): SpannableString {
        val span = SpannableString(money)
        val end = money.indexOfFirst { it.isDigit() || it == '-' }
        if (end > 0) span.setSpan(AbsoluteSizeSpan(sizeDp, true), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return span
    }

    /** "¥" and the amount, the sign and the decimals at two thirds of the text size. */
    fun spanMoneyFontSize(context: Context, money: String, textSizePx: Float): SpannableString {
        val text = "¥$money"
        val span = SpannableString(text)
        val small = (textSizePx * 2 / 3).toInt()
        span.setSpan(AbsoluteSizeSpan(small), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val dot = text.indexOf('.')
        if (dot > 0) span.setSpan(AbsoluteSizeSpan(small), dot, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return span
    }
}
