/*
 * Keeps strings and ints in one private preferences file; both put methods write with apply, so
 * the value is saved in the background.
 */
package com.tallafen.banji.utils

import android.content.Context

/** The signed-in user's values, kept in the app's shared preferences. */
object SharePreferencesUtil {
    private fun sp(context: Context) = context.getSharedPreferences("banji", Context.MODE_PRIVATE)

    /**
     * A missing key falls back to the blank default, so callers never get null.
     */
    fun getString(context: Context, key: String): String = sp(context).getString(key, "") ?: ""

    fun putString(context: Context, key: String, value: String) = sp(context).edit().putString(key, value).apply()

    /**
     * A missing key reads as -1.
     */
    fun getInt(context: Context, key: String): Int = sp(context).getInt(key, -1)

    fun putInt(context: Context, key: String, value: Int) = sp(context).edit().putInt(key, value).apply()
}
