/*
 * Builds a WeChat mini-program launch request for a live room and sends it through the WeChat SDK,
 * showing a toast when the request can't be sent.
 */
package com.tallafen.banji.utils

import android.app.Activity
import com.tallafen.banji.common.PackagingConfiguration
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/** Opens the live room in the app's WeChat mini-program. */
fun startWxApp(activity: Activity, roomId: String) {
    val req = WXLaunchMiniProgram.Req().apply {
        userName = PackagingConfiguration.wxMiniId
        // The room id goes into the player page's query string.
        path = "plugin-private://wx2b03c6e691cd7370/pages/live-player-plugin?room_id=$roomId"
        miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
    }
    // sendReq returns false when the request can't be handed to WeChat, and then the install
    // prompt is shown.
    if (!WXAPIFactory.createWXAPI(activity, PackagingConfiguration.wxAppId).sendReq(req)) {
        ToastUtils.showCenter(activity, "请先安装微信")
    }
}
