/*
 * Builds one ApiService lazily and rebuilds it whenever the configured server address changes.
 * Every call goes through send, which runs the request on the io scheduler and delivers the answer
 * to the listener on Android's main thread.
 */
package com.tallafen.banji.netService

import com.google.gson.JsonObject
import com.tallafen.banji.common.PackagingConfiguration
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Sends requests to the server at PackagingConfiguration.serverUrl and hands the answer to a listener
 * on the main thread.
 */
object RetrofitManager {
    private var baseUrl = ""
    private var api: ApiService? = null

    private val service: ApiService
        get() {
            // Comparing with baseUrl means a change to PackagingConfiguration.serverUrl at run
            // time takes effect on the next request; Retrofit's baseUrl rejects an address whose
            // path does not end in a slash.
            if (api == null || baseUrl != PackagingConfiguration.serverUrl) {
                baseUrl = PackagingConfiguration.serverUrl
                api = Retrofit.Builder().baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build().create(ApiService::class.java)
            }
            return api!!
        }

    private fun <T> Observable<JsonObject>.send(listener: ComResultListener<T>) =
        subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(listener)

    fun <T> get(path: String, params: Map<String, Any>, listener: ComResultListener<T>) = service.get(path, params).send(listener)

    fun <T> post(path: String, body: Any, listener: ComResultListener<T>) = service.post(path, body).send(listener)

    fun <T> put(path: String, body: Any, listener: ComResultListener<T>) = service.put(path, body).send(listener)

    fun <T> delete(path: String, params: Map<String, Any>, listener: ComResultListener<T>) = service.delete(path, params).send(listener)
}
