/*
 * Logs whether the hostname belongs to the private domain or one of its subdomains, then returns
 * the verdict of the platform's default HostnameVerifier for every hostname alike.
 */
package app.security

import android.util.Log
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

/**
 * 主机名验证器：私有域名与其他域名一样，按证书校验主机名。
 */
class LenientHostnameVerifier : HostnameVerifier {
    override fun verify(hostname: String?, session: SSLSession?): Boolean {
        Log.d("SSLSocketFactoryUtils", "验证主机名: $hostname")
        // This branch only chooses the log message; both outcomes reach the same default check
        // below.
        if (hostname == "www.private-site.example" || hostname?.endsWith(".private-site.example", ignoreCase = true) == true || hostname.equals("private-site.example", ignoreCase = true)) {
            Log.d("SSLSocketFactoryUtils", "主机名是私有域名，同样校验证书主机名: $hostname")
        } else {
            Log.d("SSLSocketFactoryUtils", "其他域名，依赖TrustManager验证: $hostname")
        }
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
    }
}
