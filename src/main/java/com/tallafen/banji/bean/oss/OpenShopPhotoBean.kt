/*
 * Holds one photo's local file path and, once uploaded, its network URL; setImageUrl stores the
 * URL and sets isUrl, and getRealImage uses that flag to pick which path to return.
 */
package com.tallafen.banji.bean.oss

import com.tallafen.banji.bean.BaseUploadImageBean

data class OpenShopPhotoBean(
    var imageLocalPath:String = "",
    var imageNetPath:String = "",
    var isUrl:Boolean = false
):BaseUploadImageBean(){
    override fun getImagePath() = imageLocalPath

    override fun setImageUrl(url: String) {
        this.imageNetPath = url
        isUrl = true
    }

    override fun isImageUrl() = isUrl

    override fun setIsImageUrl(isUrl: Boolean) {
        this.isUrl = isUrl
    }

    override fun getImageUrl() = imageNetPath

    override fun getRealImage() = if(isUrl) imageNetPath else imageLocalPath
}
