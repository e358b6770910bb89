// Stand-in for the IM kit's callback interface (see TUIKit).
package com.tencent.qcloud.tim.uikit.base;

public interface IUIKitCallBack {
    void onSuccess(Object data);

    void onError(String module, int errCode, String errMsg);
}
