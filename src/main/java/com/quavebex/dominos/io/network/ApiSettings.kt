/*
 * Resolves the API base URL anew on every read: a non-blank system property wins, then a non-blank
 * environment variable, then the local default.
 */
package com.quavebex.dominos.io.network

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
