package com.tallafen.share

/**
 * What to share: title, text, image, and for WeChat the mini-program id, its page path and the
 * web page older WeChat versions open instead.
 */
class ShareDataConfig {
    var content: String? = null
    var title: String? = null
    var imageUrl: String? = null
    var imageRes = 0
    var isWeiChat = false
    var miniId = ""
    var minPath = ""
    var url = ""

    class Builder {
        private val config = ShareDataConfig()
        fun ShareContent(content: String?) = apply { config.content = content }
        fun ShareTitle(title: String?) = apply { config.title = title }
        fun mShareImageUrl(url: String?) = apply { config.imageUrl = url }
        fun ShareImage(res: Int) = apply { config.imageRes = res }
        fun isWeiChat(isWeiChat: Boolean, miniId: String) = apply { config.isWeiChat = isWeiChat; config.miniId = miniId }
        fun mMinPath(path: String) = apply { config.minPath = path }
        fun Url(url: String) = apply { config.url = url }
        fun create() = config
    }
}
