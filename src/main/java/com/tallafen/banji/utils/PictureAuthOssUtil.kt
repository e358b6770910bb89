/*
 * Fetches upload credentials, builds an OSS client from them, then uploads images one at a time,
 * reporting the key, an error or progress to a registered callback. Call initOssUtil and wait for
 * isInitSuccess, and register with ossFinish, before startFaceUpload.
 */
package com.tallafen.banji.utils

import android.net.Uri
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.tallafen.banji.base.BaseActivity
import com.tallafen.banji.bean.BaseUploadImageBean
import com.tallafen.banji.bean.oss.OssTokenBean
import com.tallafen.banji.common.PackagingConfiguration
import com.tallafen.banji.netService.ComResultListener
import com.tallafen.banji.netService.RetrofitManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.UUID

/**
 * Uploads a picked image (the bean's image path) to Aliyun OSS under dir, with a token the server
 * hands out in initOssUtil; the callback gets the object key.
 */
class PictureAuthOssUtil<T : BaseUploadImageBean>(private val activity: BaseActivity<*>, private val dir: String) {
    interface OssUpDataCallBack {
        fun onUpDataSuccess(objectKey: String)
        fun onUpDataError(msg: String)
        fun onUpDataProgress(request: PutObjectRequest, currentSize: Long, totalSize: Long)
    }

    /**
     * oss and bucket stay unset until the token answer arrives; isInitSuccess turns true in the
     * same step.
     */
    private var oss: OSSClient? = null
    private var bucket = ""
    private var callBack: OssUpDataCallBack? = null
    private var upload: Disposable? = null
    var isInitSuccess = false
        private set

    fun initOssUtil() {
        // Built with no Viewable, so a failed or non-200 token request shows nothing and leaves
        // isInitSuccess false.
        RetrofitManager.get("oss/token", mapOf(), object : ComResultListener<OssTokenBean>(null) {
            override fun success(result: OssTokenBean?) {
                // An answer without data leaves the util uninitialized.
                val token = result?.data ?: return
                val endpoint = PackagingConfiguration.getOssEndpoint()
                // The endpoint is no OSS host name: address the bucket in the path.
                val conf = ClientConfiguration().apply {
                    isPathStyleAccessEnable = true
                    customCnameExcludeList = listOf(Uri.parse(endpoint).host)
                }
                oss = OSSClient(activity.applicationContext, endpoint,
                    OSSStsTokenCredentialProvider(token.access_key_id, token.access_key_secret, token.security_token), conf)
                bucket = token.bucket
                isInitSuccess = true
            }
        })
    }

    fun ossFinish(callBack: OssUpDataCallBack) {
        this.callBack = callBack
    }

    fun startFaceUpload(bean: T, isShowProgress: Boolean) {
        // Each upload gets a random name: dir "shop" gives "shop/<uuid>.jpg", and an empty dir
        // gives just "<uuid>.jpg".
        val key = (if (dir.isEmpty()) "" else "$dir/") + UUID.randomUUID() + ".jpg"
        val request = PutObjectRequest(bucket, key, bean.getImagePath())
        // Progress goes to the callback directly, with no switch to the main thread here.
        request.setProgressCallback { r, current, total -> callBack?.onUpDataProgress(r, current, total) }
        if (isShowProgress) activity.showProgress("上传中")
        // A newer pick replaces the upload still running, whose key then never reaches the callback.
        upload?.dispose()
        // The blocking putObject runs on the io scheduler; with no client yet, oss!! throws inside
        // fromCallable and the failure reaches onUpDataError.
        activity.addDisposable(Observable.fromCallable { oss!!.putObject(request) }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Progress is hidden on both paths, even when it was never shown.
                activity.hideProgress()
                // The callback receives the object key, not a full URL.
                callBack?.onUpDataSuccess(key)
            }, {
                activity.hideProgress()
                callBack?.onUpDataError(it.message ?: "上传失败")
            }).also { upload = it })
    }
}
