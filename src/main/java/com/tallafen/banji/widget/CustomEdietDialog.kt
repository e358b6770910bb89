/*
 * Asks for a number in a dialog whose title and button labels come from the constructor; only
 * confirm reaches the callback, and both buttons close the dialog.
 */
package com.tallafen.banji.widget

import android.app.Dialog
import android.content.Context
import android.text.InputType
import android.widget.EditText
import android.widget.TextView
import com.tallafen.banji.R

/**
 * A titled input box with confirm and cancel; confirm hands the typed text to the callback.
 */
class CustomEdietDialog(context: Context, title: String, sure: String, cancel: String, isInteger: Boolean) : Dialog(context) {
    interface CustomEditeDialogCallBack {
        fun numCallBack(num: String)
    }

    private var callBack: CustomEditeDialogCallBack? = null
    private val etContent: EditText

    init {
        setContentView(R.layout.dialog_custom_edite_layout)
        findViewById<TextView>(R.id.tv_title).text = title
        etContent = findViewById(R.id.et_content)
        // isInteger allows digits only; otherwise a decimal point is allowed too. Neither allows a
        // minus sign.
        etContent.inputType = if (isInteger) InputType.TYPE_CLASS_NUMBER else InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        findViewById<TextView>(R.id.tv_cancel).run {
            text = cancel
            setOnClickListener { dismiss() }
        }
        findViewById<TextView>(R.id.tv_sure).run {
            text = sure
            setOnClickListener {
                // The text is passed unchecked, so it may be empty; with no callback set, confirm
                // only dismisses.
                callBack?.numCallBack(etContent.text.toString())
                dismiss()
            }
        }
    }

    fun setCallBack(callBack: CustomEditeDialogCallBack) {
        this.callBack = callBack
    }

    fun setEditeText(text: String) {
        etContent.setText(text)
        // Puts the cursor after the preset text.
        etContent.setSelection(text.length)
    }
}
