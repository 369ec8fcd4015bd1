/*
 * Builds the networking stack in order: a Gson instance and an OkHttp client feed retrofit(), and
 * its result feeds api() to produce the ApiInterface. Every request through that client passes
 * SessionInterceptor. The interceptor reads the token afresh on each call through the supplied
 * lambda, so a login or logout takes effect on the next request without rebuilding anything.
 */
package com.quavebex.dominos.io.network

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object ApiFactory {

    fun gson(): Gson = GsonBuilder().create()

    /**
     * token is a function rather than a value so that the current session token is looked up per
     * request. Both the connect and read timeouts are 30 seconds.
     */
    fun okHttpClient(token: () -> String?): OkHttpClient =
        OkHttpClient.Builder()
            .addInterceptor(SessionInterceptor(token))
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()

    /**
     * The base URL defaults to ApiSettings.baseUrl, which already ends with the slash Retrofit
     * requires. The coroutine adapter lets interface methods return Deferred results.
     */
    fun retrofit(client: OkHttpClient, gson: Gson, baseUrl: String = ApiSettings.baseUrl): Retrofit =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .build()

    fun api(retrofit: Retrofit): ApiInterface = retrofit.create(ApiInterface::class.java)
}

class SessionInterceptor(private val token: () -> String?) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        // The header is added only for a non-null, non-blank token. A blank token sends the
        // request with no Authorization header rather than with an empty Bearer value.
        token()?.takeIf { it.isNotBlank() }?.let { builder.header(HEADER_AUTHORIZATION, "Bearer $it") }
        return chain.proceed(builder.build())
    }

    companion object {
        const val HEADER_AUTHORIZATION = "Authorization"
    }
}
