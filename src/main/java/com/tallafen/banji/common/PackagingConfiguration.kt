package com.tallafen.banji.common

/**
 * Build settings. The server address is a setting: the system property "banji.server" overrides it.
 */
object PackagingConfiguration {
    var serverUrl: String = System.getProperty("banji.server") ?: "http://localhost:8080/"

    /** 商家服务协议 page. */
    fun getH5UserShopAgreement() = serverUrl + "h5/shop_agreement.html"

    /** The Aliyun OSS endpoint for image uploads: the server address. */
    fun getOssEndpoint() = serverUrl

    /** The app's id and its mini-program's original id on the WeChat open platform. */
    var wxAppId = "YOUR_WX_APP_ID"
    var wxMiniId = "YOUR_WX_MINI_PROGRAM_ID"

    /** The web page a WeChat too old for mini-programs opens from a shared card. */
    fun getWXMin() = serverUrl
}
