/*
 * Shows a two-button confirm dialog in a fragment's context.
 */
package com.tallafen.banji.utils

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

object DialogUtils {
    /** 确认对话框: 点"确定"关闭并执行 confirm */
    fun showDeleteDialog(fragment: Fragment, message: String, confirm: (View) -> Unit) {
        val dialog = AlertDialog.Builder(fragment.requireContext()).setMessage(message)
            .setNegativeButton("取消", null).setPositiveButton("确定", null).show()
        // The buttons exist only once show() has run; this listener replaces the default
        // auto-close, hence the explicit dismiss before confirm.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            dialog.dismiss()
            confirm(it)
        }
    }
}
