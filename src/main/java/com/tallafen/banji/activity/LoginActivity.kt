/*
 * Sends the phone and password fields to "user/login" when tv_login is tapped. On success it
 * writes the returned user values to shared preferences under fixed keys, which other screens
 * read, such as "USER_USER_ID" in ShippingAddressActivity.
 */
package com.tallafen.banji.activity

import com.tallafen.banji.R
import com.tallafen.banji.base.BasePresenter
import com.tallafen.banji.base.BaseTitleActivity
import com.tallafen.banji.bean.LoginBean
import com.tallafen.banji.netService.ComResultListener
import com.tallafen.banji.netService.RetrofitManager
import com.tallafen.banji.utils.SharePreferencesUtil
import com.tallafen.banji.utils.StringUtil
import kotlinx.android.synthetic.main.app_activity_login.*

/**
 * 登录: phone and password; the signed-in user's values are stored and the screen closes.
 */
class LoginActivity : BaseTitleActivity<BasePresenter>() {
    override fun getContentView() = R.layout.app_activity_login

    override fun initView() = setHeadTitle("登录")

    override fun initData() {}

    override fun initListener() {
        super.initListener()
        tv_login.setOnClickListener {
            // The fields are read at tap time, not when the listener is set.
            RetrofitManager.post("user/login", mapOf("phone" to et_phone.text.toString(), "password" to et_password.text.toString()),
                object : ComResultListener<LoginBean>(this) {
                    override fun success(result: LoginBean?) {
                        // Only a non-null result with non-null data is stored and closes the
                        // screen; otherwise the screen stays open.
                        result?.data?.run {
                            SharePreferencesUtil.putString(mContext, "USER_USER_ID", user_id)
                            SharePreferencesUtil.putString(mContext, "USER_ROLE", role)
                            SharePreferencesUtil.putInt(mContext, "USER_VIP_MEMBER_LEVEL", member_level)
                            // A store id that StringUtil.isBlank reports as blank is saved as
                            // "-1".
                            SharePreferencesUtil.putString(mContext, "USER_STORE_ID", if (StringUtil.isBlank(store_id)) "-1" else store_id!!)
                            SharePreferencesUtil.putString(mContext, "IM_USER_ID_KEY =", im_user_id)
                            SharePreferencesUtil.putString(mContext, "IM_USER_SIG_KEY", im_user_sig)
                            SharePreferencesUtil.putString(mContext, "USER_INVITATION_CODE", invitation_code)
                            // Runs after all values are written, so a later screen sees them.
                            finish()
                        }
                    }
                })
        }
    }
}
