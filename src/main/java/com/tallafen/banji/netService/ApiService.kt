/*
 * Four generic calls cover the HTTP verbs, each answering a raw JsonObject that ComResultListener
 * parses later.
 */
package com.tallafen.banji.netService

import com.google.gson.JsonObject
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * The shop server's JSON API; each request names its path relative to the server address.
 */
interface ApiService {
    @GET
    fun get(@Url path: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any>): Observable<JsonObject>

    /**
     * The body is serialized by the Gson converter that RetrofitManager registers.
     */
    @POST
    fun post(@Url path: String, @Body body: Any): Observable<JsonObject>

    @PUT
    fun put(@Url path: String, @Body body: Any): Observable<JsonObject>

    @DELETE
    fun delete(@Url path: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any>): Observable<JsonObject>
}
