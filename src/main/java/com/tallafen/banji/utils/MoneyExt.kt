package com.tallafen.banji.utils

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan

/** The money text with its number (from the first digit on) drawn at sizeDp. */
fun spanMoneySize(context: Context, money: String, sizeDp: Int): SpannableString {
    val span = SpannableString(money)
    val start = money.indexOfFirst { it.isDigit() }
    if (start >= 0) span.setSpan(AbsoluteSizeSpan(sizeDp, true), start, money.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return span
}
