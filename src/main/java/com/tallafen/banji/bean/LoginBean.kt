/*
 * The login answer: user, role and member level, an optional store_id, and the im_user_id and
 * im_user_sig values.
 */
package com.tallafen.banji.bean

data class LoginBean(val data: Data?) : BaseBean() {
    data class Data(
        val user_id: String,
        val role: String,
        val member_level: Int,
        val store_id: String?,
        val im_user_id: String,
        val invitation_code: String,
        val im_user_sig: String
    )
}
