/*
 * Confirm passes the trimmed text, so spaces alone arrive as an empty string; with no callback set
 * it only clears and closes.
 */
package com.tallafen.banji.widget

import android.app.Dialog
import android.content.Context
import android.widget.EditText
import android.widget.TextView
import com.tallafen.banji.R

/** Text input (an order remark); confirm hands the text to goodsContentCallBack. */
class GoodsContentDialog(context: Context) : Dialog(context) {
    private var callBack: ((String) -> Unit)? = null

    init {
        setContentView(R.layout.dialog_goods_content_layout)
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            val content = findViewById<EditText>(R.id.et_content)
            callBack?.invoke(content.text.toString().trim())
            // Emptied after each confirm, so the dialog reopens blank.
            content.setText("")
            dismiss()
        }
    }

    fun goodsContentCallBack(callBack: (String) -> Unit) {
        this.callBack = callBack
    }
}
