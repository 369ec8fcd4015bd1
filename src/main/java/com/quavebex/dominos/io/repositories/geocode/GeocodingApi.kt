/*
 * Retrofit interface for a geocoding service that turns an address into a GoogleResponse. It
 * builds its own client, separate from ApiFactory's, so no session Authorization header is added
 * to these calls.
 */
package com.quavebex.dominos.io.repositories.geocode

import com.google.gson.GsonBuilder
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.quavebex.dominos.io.models.google.GoogleResponse
import kotlinx.coroutines.Deferred
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query
import java.util.concurrent.TimeUnit

interface GeocodingApi {

    /**
     * The relative path is resolved against the base URL passed to create(). The address, key and
     * language are sent as query parameters.
     */
    @GET("maps/api/geocode/json")
    fun geocodeAsync(
        @Query("address") address: String,
        @Query("key") key: String,
        @Query("language") language: String,
    ): Deferred<GoogleResponse>

    companion object {
        const val BASE_URL_PROPERTY = "dominos.geocoding.url"

        // Appends a missing trailing slash, as Retrofit requires, and uses 10-second timeouts.
        // Each call builds a new client and a new Retrofit instance, so callers should keep the
        // returned API object.
        fun create(baseUrl: String): GeocodingApi = Retrofit.Builder()
            .baseUrl(if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/")
            .client(
                OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build()
            )
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .build()
            .create(GeocodingApi::class.java)
    }
}
