/*
 * Offers camera or album in a bottom sheet; a tap closes the sheet and then tells the listener,
 * and with no listener set the tap only closes.
 */
package com.tallafen.banji.widget

import android.content.Context
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tallafen.banji.R

/** 拍照 / 相册: the choice goes to the OnPhotoDialogListener. */
class PhotoBottomSheetDialog(context: Context) : BottomSheetDialog(context, R.style.BottomSheetDialog) {
    interface OnPhotoDialogListener {
        fun onCamera()
        fun onPhoto()
    }

    private var listener: OnPhotoDialogListener? = null

    init {
        // Inflated without a parent so setContentView can place it in the sheet.
        val view = layoutInflater.inflate(R.layout.dialog_photo_bottom_sheet, null)
        setContentView(view)
        view.findViewById<View>(R.id.tv_photo_camera).setOnClickListener { dismiss(); listener?.onCamera() }
        view.findViewById<View>(R.id.tv_photo_album).setOnClickListener { dismiss(); listener?.onPhoto() }
    }

    fun setPhotoDialogListener(listener: OnPhotoDialogListener) {
        this.listener = listener
    }
}
