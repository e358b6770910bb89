/*
 * Declares the accessors an image item must supply, so callers can read or set its path and URL
 * and the flag telling which form it holds.
 */
package com.tallafen.banji.bean

abstract class BaseUploadImageBean {
    abstract fun getImagePath(): String?
    abstract fun getImageUrl(): String?
    abstract fun setImageUrl(url: String)
    abstract fun getRealImage(): String?

    /**
     *  相册  返回  imagePath  (本地地址)
     *  请求上传图片 返回数据 imageUrl
     *
     */
    abstract fun isImageUrl(): Boolean
    abstract fun setIsImageUrl(isImageUrl: Boolean)

}
