package com.tallafen.banji.netService

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.tallafen.banji.base.Viewable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.lang.reflect.ParameterizedType

/**
 * Receives one server answer: code 200 is parsed into T (the subclass's type argument) for success,
 * another code goes to error, a failed request to errorHandle.
 */
abstract class ComResultListener<T>(private val viewable: Viewable?) : Observer<JsonObject> {
    abstract fun success(result: T?)

    open fun error(code: Int, msg: String) {
        viewable?.hideProgress()
        viewable?.showToast(msg)
    }

    open fun errorHandle(e: Throwable?) {
        viewable?.hideProgress()
        viewable?.showToast("网络异常，请稍后重试")
    }

    override fun onNext(json: JsonObject) {
        val code = json.get("code")?.asInt ?: -1
        if (code != 200) {
            error(code, json.get("msg")?.asString ?: "")
            return
        }
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
        success(Gson().fromJson<T>(json, type))
    }

    override fun onError(e: Throwable) = errorHandle(e)

    override fun onSubscribe(d: Disposable) {}

    override fun onComplete() {}
}
