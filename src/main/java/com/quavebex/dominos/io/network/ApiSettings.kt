package com.quavebex.dominos.io.network

/**
 * Where the store backend is. The one place the base URL is read: the system property
 * [BASE_URL_PROPERTY] wins, then the environment variable [BASE_URL_ENV], then [DEFAULT_BASE_URL]
 * (the stand-in in stubs/ on this machine). Tests and the start command set the property before
 * Koin builds Retrofit; a base URL always ends with '/', since ApiInterface's paths are relative.
 */
object ApiSettings {
    const val BASE_URL_PROPERTY = "dominos.api.url"
    const val BASE_URL_ENV = "DOMINOS_API_URL"
    const val DEFAULT_BASE_URL = "http://127.0.0.1:8085/"

    val baseUrl: String
        get() {
            val url = System.getProperty(BASE_URL_PROPERTY)?.takeIf { it.isNotBlank() }
                ?: System.getenv(BASE_URL_ENV)?.takeIf { it.isNotBlank() }
                ?: DEFAULT_BASE_URL
            return if (url.endsWith("/")) url else "$url/"
        }
}
