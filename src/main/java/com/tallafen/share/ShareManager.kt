/*
 * Loads the cover image with Glide, then builds and sends a WeChat mini-program message to a chat.
 * Sending happens in the Glide callback, so startShare returns before anything is sent. A failed
 * image load still sends, just without a thumbnail.
 */
package com.tallafen.share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.tallafen.banji.common.PackagingConfiguration
import com.tallafen.banji.utils.ToastUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream

/**
 * Shares the config to a WeChat chat as a mini-program card; the image is loaded first as its cover.
 */
class ShareManager(private val context: Context, private val config: ShareDataConfig) {
    fun startShare() {
        // Only WeChat sharing is handled; any other config returns here.
        if (!config.isWeiChat) return
        // A blank imageUrl falls back to the imageRes resource.
        Glide.with(context).asBitmap().load(if (config.imageUrl.isNullOrBlank()) config.imageRes else config.imageUrl)
            .into(object : CustomTarget<Bitmap>(300, 240) {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) = send(resource)
                override fun onLoadFailed(errorDrawable: Drawable?) = send(null)
                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }

    private fun send(cover: Bitmap?) {
        val message = WXMediaMessage(WXMiniProgramObject().apply {
            webpageUrl = config.url
            userName = config.miniId
            path = config.minPath
        })
        message.title = config.title
        message.description = config.content
        // The cover is compressed to JPEG at quality 80 as the message thumbnail.
        cover?.let { message.thumbData = ByteArrayOutputStream().apply { it.compress(Bitmap.CompressFormat.JPEG, 80, this) }.toByteArray() }
        val req = SendMessageToWX.Req().apply {
            // Time-stamped so each request gets its own transaction id.
            transaction = "miniProgram${System.currentTimeMillis()}"
            this.message = message
            // WXSceneSession sends to a chat rather than to moments.
            scene = SendMessageToWX.Req.WXSceneSession
        }
        // A false result, such as when WeChat isn't installed, shows a toast.
        if (!WXAPIFactory.createWXAPI(context, PackagingConfiguration.wxAppId).sendReq(req)) {
            ToastUtils.showCenter(context, "请先安装微信")
        }
    }
}
