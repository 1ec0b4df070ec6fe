/*
 * Supplies a value chosen by mode: mode 0 builds an OkHttpClient with 30-second timeouts and the
 * encrypting interceptor, and every other mode forwards to a static provider on MyVideoActivity.
 * The client gets an SSL socket factory and trust manager from SecurityUtils when an application
 * context is set. Without a context, or if any step of that setup throws, the plain builder is
 * used instead, so the encryption interceptor is present in every case.
 */
package app.security

import android.util.Log
import app.core.AppContextHolder
import com.hy.video.MyVideoActivity
import okhttp3.OkHttpClient
import app.compat2.SecurityUtils
import java.security.KeyStore
import java.util.concurrent.TimeUnit
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * 按编号提供值：0 为包含自定义 SSL 配置与 AES 加密拦截器的 OkHttpClient，其余取自 MyVideoActivity。
 */
class ApiClientFactory(val mode: Int) : () -> Any? {

    /**
     * Any mode outside 0..7, including a negative one, goes to provideEighthValue.
     */
    override fun invoke(): Any? = when (mode) {
        0 -> createClient()
        1 -> MyVideoActivity.provideFirstValue()
        2 -> MyVideoActivity.provideSecondValue()
        3 -> MyVideoActivity.provideThirdValue()
        4 -> MyVideoActivity.provideFourthValue()
        5 -> MyVideoActivity.provideFifthValue()
        6 -> MyVideoActivity.provideSixthValue()
        7 -> MyVideoActivity.provideSeventhValue()
        else -> MyVideoActivity.provideEighthValue()
    }

    private fun createClient(): OkHttpClient {
        val context = AppContextHolder.context
        if (context == null) {
            Log.w("ApiService", "应用上下文未设置，使用默认OkHttpClient配置但包含AES加密")
            return plainBuilder().build()
        }

        return try {
            Log.d("ApiService", "创建包含自定义SSL配置和AES加密拦截器的OkHttpClient")
            val builder = plainBuilder()
            // The socket factory and the trust manager are created separately. Only a failure of
            // createTrustManagers is replaced by the platform's default X509TrustManager; a
            // failure of createSslSocketFactory goes to the outer catch.
            val (sslSocketFactory, trustManager) = SecurityUtils.createSslSocketFactory(context) to run {
                try {
                    SecurityUtils.createTrustManagers(context)
                } catch (e: Exception) {
                    Log.e(
                        "SSLSocketFactoryUtils",
                        "获取自定义TrustManager失败，使用系统默认TrustManager: ${e.message}",
                        e
                    )
                    val trustManagerFactory =
                        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                    trustManagerFactory.init(null as KeyStore?)
                    // first() throws if the default factory offers no X509TrustManager, and the
                    // outer catch then turns that into the plain client.
                    trustManagerFactory.trustManagers.filterIsInstance<X509TrustManager>().first()
                }
            }
            builder.sslSocketFactory(sslSocketFactory, trustManager)
            builder.hostnameVerifier(LenientHostnameVerifier())
            builder.build()
        } catch (e: Exception) {
            Log.e("ApiService", "创建自定义SSL配置失败，使用默认配置但保留AES加密: ${e.message}", e)
            plainBuilder().build()
        }
    }

    /**
     * Each call returns a fresh builder, so the three return paths never share state;
     * AesEncryptInterceptor(0) is added as an application interceptor.
     */
    private fun plainBuilder(): OkHttpClient.Builder = OkHttpClient.Builder().apply {
        connectTimeout(30, TimeUnit.SECONDS)
        readTimeout(30, TimeUnit.SECONDS)
        writeTimeout(30, TimeUnit.SECONDS)
        addInterceptor(AesEncryptInterceptor(0))
    }
}
