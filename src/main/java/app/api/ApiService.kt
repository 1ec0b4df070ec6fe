/*
 * Holds the settings and client for every server call: requests build their URL from the current
 * base URLs and go through one lazily built OkHttpClient, with answers delivered to okhttp
 * callbacks.
 */
package app.api

import app.security.ApiClientFactory
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The app's server API: base URLs, the shared HTTP client (ApiClientFactory mode 0: custom SSL +
 * AES interceptor) and the Alipay auth-info call.
 *
 * The base URLs are settings: an assignment before the first request points the app at another
 * server, such as the local replacement server on this machine.
 */
object ApiService {
    const val DEFAULT_BASE_URL = "https://api.example"
    const val DEFAULT_BACKEND_URL = "https://api.backend.example"

    @JvmField
    val jsonMediaType: MediaType = "application/json; charset=utf-8".toMediaType()

    /**
     * Built on first use and then shared; the factory's result is typed Any? and is cast at each
     * call.
     */
    @JvmField
    val lazyClient: Lazy<Any?> = lazy(ApiClientFactory(0))

    /** Base of the app's API (the auth-info call and /alilogin). */
    @JvmStatic
    var baseUrl: String = DEFAULT_BASE_URL

    /** Base of the backend whose POST bodies AesEncryptInterceptor encrypts. */
    @JvmStatic
    var backendUrl: String = DEFAULT_BACKEND_URL

    /** Asks the server for the signed Alipay auth-info string (answer: {"success", "data"}). */
    @JvmStatic
    fun getAlipayAuthInfo(callback: Callback) {
        // baseUrl is read on every call, so a reassignment affects only later requests; enqueue
        // answers on okhttp's thread, not the UI thread.
        val request = Request.Builder().url("$baseUrl/aliauthinfo").get().build()
        (lazyClient.value as OkHttpClient).newCall(request).enqueue(callback)
    }
}
