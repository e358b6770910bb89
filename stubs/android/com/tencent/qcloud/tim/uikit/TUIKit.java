// Plain stand-in for the IM kit's sign-in (a chat service, not served by Maven Central): signing in
// succeeds with a user id and a user sig, and fails without them.
package com.tencent.qcloud.tim.uikit;

import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

public class TUIKit {
    public static void login(String userId, String userSig, IUIKitCallBack callBack) {
        if (userId == null || userId.isEmpty() || userSig == null || userSig.isEmpty()) {
            callBack.onError("TUIKit", 6014, "未登录");
        } else {
            callBack.onSuccess(userId);
        }
    }
}
