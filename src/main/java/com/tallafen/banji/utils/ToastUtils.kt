/*
 * Shows a short toast centred on screen, and shows nothing at all for a null or blank message.
 */
package com.tallafen.banji.utils

import android.content.Context
import android.view.Gravity
import android.widget.Toast

object ToastUtils {
    fun showCenter(context: Context, msg: String?) {
        if (msg.isNullOrBlank()) return
        Toast.makeText(context.applicationContext, msg, Toast.LENGTH_SHORT).apply { setGravity(Gravity.CENTER, 0, 0) }.show()
    }
}
