/*
 * Bottom sheet with two share actions and cancel; each action closes the sheet first and then
 * calls the matching listener method, and cancel calls nothing.
 */
package com.tallafen.banji.widget

import android.content.Context
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tallafen.banji.R

/**
 * Share sheet: send a link to a WeChat friend, or make a poster to save.
 */
class InviteFriendBottomSheetDialog(context: Context) : BottomSheetDialog(context, R.style.BottomSheetDialog) {
    interface OnInviteFriendListener {
        fun onFriendLink()
        fun onFriendSave()
    }

    private var listener: OnInviteFriendListener? = null

    init {
        setContentView(R.layout.dialog_invite_friend_layout)
        // Safe calls: a layout without this view just leaves the action unwired.
        findViewById<TextView>(R.id.tv_friend_link)?.setOnClickListener {
            dismiss()
            listener?.onFriendLink()
        }
        findViewById<TextView>(R.id.tv_friend_save)?.setOnClickListener {
            dismiss()
            listener?.onFriendSave()
        }
        findViewById<TextView>(R.id.tv_cancel)?.setOnClickListener { dismiss() }
    }

    /**
     * Sets the sheet's title view; init has already set the content view, so it works any time
     * after construction.
     */
    fun setShareTitle(title: String) {
        findViewById<TextView>(R.id.tv_title)?.text = title
    }

    fun setInviteFriendListener(listener: OnInviteFriendListener) {
        this.listener = listener
    }
}
