/*
 * Wraps outgoing POST bodies for the backend in an AES-encrypted JSON envelope when mode is 0; for
 * any other mode it acts as the last link of an OkHttp chain, writing the request to the exchange
 * and reading the response. In mode 0, readRequestBody reads the body into a string. The string is
 * checked for an existing envelope, encrypted with AesCrypto and replaced by {"data": ...} before
 * chain.proceed, and every fallback path sends the unchanged request. Any other mode needs the
 * chain to be a RealInterceptorChain whose exchange is already open, so it must run after the
 * connection is set up. The file-level suppression lets the code reach okhttp3 internal members.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.security

import android.util.Log
import app.api.ApiService
import crypto.AesCrypto
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.internal.http.HttpMethod
import okhttp3.internal.http.RealInterceptorChain
import okhttp3.internal.http2.ConnectionShutdownException
import okio.Buffer
import okio.buffer
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.net.ProtocolException
import java.nio.charset.StandardCharsets
import kotlin.math.min

/**
 * mode selects the behaviour: 0 encrypts matching requests, and any other value performs the
 * network exchange itself.
 */
class AesEncryptInterceptor(
    val mode: Int
) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        return when (mode) {
            0 -> {
                val request = chain.request()
                val url = request.url.toString()
                // Only URLs whose text begins with ApiService.backendUrl are considered for
                // encryption; all others pass through unchanged.
                if (url.startsWith(ApiService.backendUrl)) {
                    Log.d("AESEncryptInterceptor", "检测到目标URL，准备加密请求: $url")
                    // Only a POST with a body is wrapped, so a GET, or a POST with no body, goes
                    // straight through.
                    if (request.method == "POST" && request.body != null) {
                        try {
                            // readRequestBody returns an empty string if writing the body fails,
                            // and encryption then runs on that empty string.
                            val originalRequestBody = readRequestBody(request.body!!)
                            try {
                                val json = JSONObject(originalRequestBody)
                                // A JSON object whose only key is data is taken as already
                                // wrapped, so a request that passes through again is not encrypted
                                // twice. For example, {"data":"x"} is sent as is, while
                                // {"data":"x","id":1} or a non-JSON body is encrypted.
                                if (json.has("data") && json.length() == 1) {
                                    Log.d("AESEncryptInterceptor", "请求体似乎已经加密，跳过加密过程")
                                    return chain.proceed(request)
                                }
                            } catch (ignored: JSONException) {
                            }
                            Log.d(
                                "AESEncryptInterceptor",
                                "原始请求体: $originalRequestBody"
                            )
                            // A null result from AesCrypto.encrypt makes the request go out with
                            // its original body.
                            val encryptedBody = AesCrypto.encrypt(originalRequestBody) ?: run {
                                Log.e("AESEncryptInterceptor", "加密失败，使用原始请求体")
                                return chain.proceed(request)
                            }
                            val wrapper = JSONObject()
                            wrapper.put("data", encryptedBody)
                            val wrappedBody = wrapper.toString()
                            // Only the first 20 characters of the ciphertext are logged, or fewer
                            // if it is shorter.
                            Log.d(
                                "AESEncryptInterceptor",
                                "加密后请求体: {\"data\": \"${encryptedBody.substring(
                                    0,
                                    min(encryptedBody.length, 20)
                                )}...\"}"
                            )
                            // The new body is always labelled application/json, whatever the
                            // original content type was; the method stays POST.
                            val newBody = wrappedBody.toRequestBody("application/json".toMediaType())
                            val builder = request.newBuilder()
                            builder.method(request.method, newBody)
                            val newRequest = builder.build()
                            Log.d("AESEncryptInterceptor", "发送加密请求: ${newRequest.url}")
                            chain.proceed(newRequest)
                        } catch (e: IOException) {
                            // A failed send of the encrypted request fails the call; the plain body is never sent.
                            throw e
                        } catch (e: Exception) {
                            // A failure other than IOException, for example while building JSON or
                            // encrypting, falls back to sending the original request.
                            Log.e(
                                "AESEncryptInterceptor",
                                "加密请求体过程中出错: ${e.message}",
                                e
                            )
                            chain.proceed(request)
                        }
                    } else {
                        Log.d(
                            "AESEncryptInterceptor",
                            "非POST请求或请求体为空，不进行加密: ${request.method}"
                        )
                        chain.proceed(chain.request())
                    }
                } else {
                    Log.d("AESEncryptInterceptor", "非目标URL，不进行加密: $url")
                    chain.proceed(chain.request())
                }
            }
            else -> {
                // 链路末端：写出请求并读取服务器响应
                val realChain = chain as RealInterceptorChain
                // The !! throws unless the connection has already been set up for this call,
                // because only then does the chain hold an exchange.
                val exchange = realChain.exchange!!
                val request = realChain.request()
                val requestBody = request.body
                // The time is taken before the headers are written and is stored as
                // sentRequestAtMillis on the response.
                val sentRequestMillis = System.currentTimeMillis()

                // This flag makes responseHeadersStart fire only once, even though response
                // headers can be read in either of two places below.
                var invokeStartEvent = true
                var responseBuilder: Response.Builder? = null
                var sendRequestException: IOException? = null
                try {
                    exchange.writeRequestHeaders(request)

                    if (HttpMethod.permitsRequestBody(request.method) && requestBody != null) {
                        // With Expect: 100-continue the headers are flushed and the server's first
                        // answer is read. readResponseHeaders(true) yields null on 100 Continue,
                        // so the body is then written; any other answer leaves a builder, and the
                        // body is skipped.
                        if ("100-continue".equals(request.header("Expect"), ignoreCase = true)) {
                            exchange.flushRequest()
                            responseBuilder = exchange.readResponseHeaders(true)
                            exchange.responseHeadersStart()
                            invokeStartEvent = false
                        }
                        if (responseBuilder == null) {
                            val bufferedRequestBody = exchange.createRequestBody(request, false).buffer()
                            requestBody.writeTo(bufferedRequestBody)
                            bufferedRequestBody.close()
                        } else {
                            exchange.noRequestBody()
                            // An HTTP/1 connection on which a promised body was never sent is not
                            // reused for later exchanges.
                            if (!exchange.connection.isMultiplexed) {
                                exchange.noNewExchangesOnConnection()
                            }
                        }
                    } else {
                        exchange.noRequestBody()
                    }

                    exchange.finishRequest()
                } catch (e: IOException) {
                    // A connection shutdown, or an error with no recorded exchange failure, is
                    // rethrown at once. Otherwise the error is kept so that a response the server
                    // may already have sent can still be read.
                    if (e is ConnectionShutdownException) {
                        throw e
                    }
                    if (!exchange.hasFailure) {
                        throw e
                    }
                    sendRequestException = e
                }

                try {
                    if (responseBuilder == null) {
                        responseBuilder = exchange.readResponseHeaders(false)!!
                        if (invokeStartEvent) {
                            exchange.responseHeadersStart()
                            invokeStartEvent = false
                        }
                    }
                    var response = responseBuilder
                        .request(request)
                        .handshake(exchange.connection.handshake())
                        .sentRequestAtMillis(sentRequestMillis)
                        .receivedResponseAtMillis(System.currentTimeMillis())
                        .build()
                    var code = response.code
                    // 跳过临时响应（100 及 102..199），读取真正的响应
                    if (code == 100 || code in 102..199) {
                        // Only one interim response is skipped. For example, 103 followed by 200
                        // yields 200, but a second interim code would be returned as the response.
                        val nextBuilder = exchange.readResponseHeaders(false)!!
                        if (invokeStartEvent) {
                            exchange.responseHeadersStart()
                        }
                        response = nextBuilder
                            .request(request)
                            .handshake(exchange.connection.handshake())
                            .sentRequestAtMillis(sentRequestMillis)
                            .receivedResponseAtMillis(System.currentTimeMillis())
                            .build()
                        code = response.code
                    }

                    exchange.responseHeadersEnd(response)
                    response = response.newBuilder()
                        .body(exchange.openResponseBody(response))
                        .build()
                    // A close value in the Connection header of either the request or the response
                    // stops the connection from being reused after this exchange.
                    if ("close".equals(response.request.header("Connection"), ignoreCase = true) ||
                        "close".equals(response.header("Connection"), ignoreCase = true)
                    ) {
                        exchange.noNewExchangesOnConnection()
                    }
                    // A 204 or 205 response must carry no body. For example, a 204 with
                    // Content-Length 12 raises ProtocolException, while an unknown length of -1
                    // passes.
                    if ((code == 204 || code == 205) && (response.body?.contentLength() ?: -1L) > 0L) {
                        throw ProtocolException(
                            "HTTP $code had non-zero Content-Length: ${response.body?.contentLength()}"
                        )
                    }
                    return response
                } catch (e: IOException) {
                    // If sending had already failed, that first error is thrown, with the later
                    // reading error attached as suppressed.
                    if (sendRequestException != null) {
                        sendRequestException.addSuppressed(e)
                        throw sendRequestException
                    }
                    throw e
                }
            }
        }
    }

    companion object {
        /**
         * Copies the whole body into an in-memory buffer and decodes it as UTF-8, logging at most
         * its first 100 characters. On IOException it logs the error and returns an empty string
         * instead of throwing.
         */
        fun readRequestBody(requestBody: RequestBody): String {
            return try {
                val okioBuffer = Buffer()
                requestBody.writeTo(okioBuffer)
                val readString = okioBuffer.readString(StandardCharsets.UTF_8)
                Log.d(
                    "AESEncryptInterceptor",
                    "请求体转换为字符串: ${if (readString.length > 100) "${readString.substring(
                        0,
                        100
                    )}..." else readString}"
                )
                readString
            } catch (e: IOException) {
                Log.e(
                    "AESEncryptInterceptor",
                    "请求体转换为字符串失败: ${e.message}",
                    e
                )
                ""
            }
        }
    }
}
