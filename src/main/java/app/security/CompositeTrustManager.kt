/*
 * Combines two optional X509 trust managers so that a certificate chain is accepted when the
 * custom manager accepts it, and is otherwise checked against the second manager.
 */
package app.security

import android.util.Log
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.X509TrustManager

class CompositeTrustManager(
    val customTrustManager: X509TrustManager?,
    val trustManager: X509TrustManager?
) : X509TrustManager {

    @Throws(CertificateException::class)
    override fun checkClientTrusted(chain: Array<out X509Certificate>, authType: String) {
        try {
            // When customTrustManager is null the ?. call does nothing, so the chain passes
            // without consulting trustManager; a null trustManager likewise accepts a chain the
            // custom one rejected.
            customTrustManager?.checkClientTrusted(chain, authType)
        } catch (e: CertificateException) {
            trustManager?.checkClientTrusted(chain, authType)
        }
    }

    @Throws(CertificateException::class)
    override fun checkServerTrusted(chain: Array<out X509Certificate>, authType: String) {
        // The custom manager's CertificateException is dropped, so only the second manager's
        // rejection reaches the caller.
        try {
            customTrustManager?.checkServerTrusted(chain, authType)
            Log.d("SSLSocketFactoryUtils", "服务器证书通过自定义证书验证")
        } catch (e: CertificateException) {
            try {
                trustManager?.checkServerTrusted(chain, authType)
                Log.d("SSLSocketFactoryUtils", "服务器证书通过系统证书验证")
            } catch (e2: CertificateException) {
                Log.e("SSLSocketFactoryUtils", "服务器证书验证失败: ${e2.message}")
                throw e2
            }
        }
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> {
        // Issuers from both managers are concatenated with the custom ones first, and duplicates
        // are kept.
        val acceptedIssuers = customTrustManager?.acceptedIssuers ?: emptyArray()
        val otherIssuers = trustManager?.acceptedIssuers ?: emptyArray()
        return acceptedIssuers + otherIssuers
    }
}
