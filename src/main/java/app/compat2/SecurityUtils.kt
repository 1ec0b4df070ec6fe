/*
 * Groups several unrelated helpers behind one singleton: a small string-to-string record set
 * persisted in shared preferences, a recursive serializer that writes a byte-keyed trie into an
 * okio Buffer, keyguard and biometric checks, a TLS socket factory that adds a bundled certificate
 * to the system trust anchors, and file and stream helpers. The only state shared between calls is
 * the record set stored under one fixed preference key. Because every record method is
 * @Synchronized on this object, each load, modify and store sequence runs without another record
 * method interleaving. createSslSocketFactory depends on createTrustManagers, and
 * copyRawResourceToFile uses copyStreamToFile and closeQuietly.
 */
package app.compat2

import android.app.KeyguardManager
import android.content.Context
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.StrictMode
import android.text.TextUtils
import android.util.Log
import androidx.biometric.E_2
import androidx.biometric.F_2
import androidx.biometric.BiometricManager
import okio.Buffer
import callbacks.ResultProvider
import com.hy.video.MainActivity
import com.hy.video.R
import core.ContextHolder
import model.Payload
import okio.ByteString
import pool.ObjectPool
import record.RecordSet
import app.security.CompositeTrustManager
import storage.PrefsStore
import app.callbacks.TaskRunnable
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.UUID
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

object SecurityUtils {

    var enabled: Boolean = false

    var rsaPublicKey: String = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDENksAVqDoz5SMCZq0bsZwE+I3NjrANyTTwUVSf1+ec1PfPB4tiocEpYJFCYju9MIbawR8ivECbUWjpffZq5QllJg+19CB7V5rYGcEnb/M7CS3lFF2sNcRFJUtXUUAqyR3/l7PmpxTwObZ4DLG258dhE2vFlVGXjnuLs+FI2hg4QIDAQAB"

    /**
     * Deletes every entry whose value equals the given one and saves the result. A null context or
     * an empty value returns without touching storage.
     */
    @Synchronized
    fun removeRecordsByValue(context: Context?, value: String?) {
        if (context == null || TextUtils.isEmpty(value)) {
            return
        }
        val recordSet: RecordSet = loadStatisticRecord(context)
        val map: LinkedHashMap<String, String> = recordSet.records as LinkedHashMap<String, String>
        if (map.isEmpty()) {
            return
        }
        try {
            // Keys are gathered first and removed in a second loop, so the entry iterator is never
            // used after the map changes.
            val keysToRemove: ArrayList<String> = ArrayList()
            for (entry in map.entries) {
                if (value == entry.value) {
                    keysToRemove.add(entry.key)
                }
            }
            for (key in keysToRemove) {
                map.remove(key)
            }
            storeRecord(context, recordSet)
            keysToRemove.size
        } catch (th: Throwable) {
            PlayerUtils.logStackTrace(th)
            map.size
            // If anything in the removal fails, a fresh RecordSet(15) is stored, which replaces
            // all saved entries rather than keeping the partial edit.
            storeRecord(context, RecordSet(15))
        }
    }

    /**
     * Adds one value under the key, or under a random UUID when the key is empty, then persists
     * the whole set. An empty value is ignored.
     */
    @Synchronized
    fun saveRecord(context: Context?, value: String?, key: String?) {
        if (context == null || TextUtils.isEmpty(value)) {
            return
        }
        var recordKey = key
        if (TextUtils.isEmpty(recordKey)) {
            recordKey = UUID.randomUUID().toString()
        }
        val currentRecord: RecordSet = loadStatisticRecord(context)
        val record: LinkedHashMap<String?, String?> = currentRecord.records as LinkedHashMap<String?, String?>
        // This caps growth by wiping everything once the map holds more than 20 entries. With 21
        // stored, the map is cleared and then receives the new entry, leaving 1.
        if (record.size > 20) {
            record.clear()
        }
        record[recordKey] = value
        storeRecord(context, currentRecord)
    }

    /**
     * Reads the serialized set from preferences. A missing or empty string, or any failure while
     * reading or parsing, yields a new RecordSet(15), so callers never receive null.
     */
    @Synchronized
    fun loadStatisticRecord(context: Context?): RecordSet {
        var recordSet: RecordSet
        try {
            val save = PrefsStore.read(
                context, "alipay_cashier_statistic_record",
                null, null as String?
            )
            if (TextUtils.isEmpty(save)) {
                return RecordSet(15)
            }
            recordSet = RecordSet(save)
        } catch (th: Throwable) {
            PlayerUtils.logStackTrace(th)
            recordSet = RecordSet(15)
        }
        return recordSet
    }

    /**
     * Serializes and writes the set under the same key that loadStatisticRecord reads. A null
     * recordSet fails at !!, and that failure is caught and logged like any write error.
     */
    @Synchronized
    fun storeRecord(context: Context?, recordSet: RecordSet?) {
        try {
            PrefsStore.write(
                context, "alipay_cashier_statistic_record",
                recordSet!!.serialize(), null as String?
            )
        } catch (th: Throwable) {
            PlayerUtils.logStackTrace(th)
        }
    }

    /**
     * Builds an "NP" record from the current time, a payload of the ContextHolder id and the next
     * persisted sequence number. On any exception it tries an "EX" record with zero time and
     * sequence, and returns null only if that also throws.
     */
    fun createRecord(): RecordSet? {
        var recordSet: RecordSet? = null
        try {
            val currentTimeMillis = System.currentTimeMillis()
            val payload = Payload(
                ContextHolder.getInstance().getId()
            )
            val context = ContextHolder.getInstance().context
            // The counter increment is locked on SequenceLock's class, so concurrent callers get
            // distinct sequence values.
            val sequence = synchronized(SequenceLock::class.java) {
                CommonUtils.incrementCounter(context, "alipay_cashier_ap_seq_v")
            }
            // The sequence is narrowed to Int and then to Short, which wraps. For example, 70000
            // becomes 4464.
            return RecordSet.create(
                "NP",
                currentTimeMillis,
                payload,
                sequence.toInt().toShort(),
                ObjectPool(13)
            )
        } catch (e: Exception) {
            try {
                recordSet = RecordSet.create(
                    "EX", 0L,
                    Payload(""), 0.toShort(),
                    ObjectPool(13)
                )
            } catch (ignored: Exception) {
            }
            return recordSet
        }
    }

    // Writes the trie node for strings[startIndex until endIndex] at the given byte position.
    fun writeTrie(
        offset: Long,
        buffer: Buffer,
        position: Int,
        strings: ArrayList<ByteString>,
        startIndex: Int,
        endIndex: Int,
        values: ArrayList<out Number>
    ) {
        // Preconditions: the range is non-empty and every string has at least position bytes. The
        // byte comparisons below also assume the strings are sorted.
        if (startIndex >= endIndex) {
            throw IllegalArgumentException("Failed requirement.")
        }
        for (index in startIndex until endIndex) {
            if (strings[index].size < position) {
                throw IllegalArgumentException("Failed requirement.")
            }
        }

        var start = startIndex
        var first: ByteString = strings[start]
        val last: ByteString = strings[endIndex - 1]
        val prefixValue: Int
        // A string that ends exactly at this position can only be the first in a sorted range. Its
        // value becomes the node's prefix value, and the rest of the node is built from the
        // remaining strings. Otherwise the prefix value is -1.
        if (position == first.size) {
            prefixValue = values[start].toInt()
            start++
            first = strings[start]
        } else {
            prefixValue = -1
        }

        // When the first and last strings differ at this byte, a select node is written. Its
        // layout is rangeCount, the prefix value, the distinct bytes, then one result per byte.
        // Sorted input keeps equal bytes adjacent, so counting changes between neighbours gives
        // the number of distinct bytes.
        if (first[position] != last[position]) {
            var rangeCount = 1
            for (index in start + 1 until endIndex) {
                if (strings[index - 1][position] != strings[index][position]) {
                    rangeCount++
                }
            }

            // Offsets count 4-byte ints. Children start after this node's 2 header ints,
            // rangeCount bytes and rangeCount results. With offset 0, an empty buffer and 3
            // distinct bytes, the children start at int index 8.
            val childNodesOffset = buffer.size / 4L + offset + 2 + rangeCount * 2
            buffer.writeInt(rangeCount)
            buffer.writeInt(prefixValue)

            for (index in start until endIndex) {
                val rangeByte = strings[index][position]
                // Only the first occurrence of each byte is written, in sorted order, matching the
                // order of the results written below.
                if (index == start || rangeByte != strings[index - 1][position]) {
                    buffer.writeInt(rangeByte.toInt() and 0xff)
                }
            }

            val childNodes = Buffer()
            var rangeStart = start
            while (rangeStart < endIndex) {
                val rangeByte = strings[rangeStart][position]
                var rangeEnd = endIndex
                for (index in rangeStart + 1 until endIndex) {
                    if (rangeByte != strings[index][position]) {
                        rangeEnd = index
                        break
                    }
                }

                // A range made of one string that ends right after this byte needs no child node,
                // so its value is stored directly in the result slot.
                if (rangeStart + 1 == rangeEnd && position + 1 == strings[rangeStart].size) {
                    buffer.writeInt(values[rangeStart].toInt())
                } else {
                    // Otherwise the result is the child's absolute int offset, stored negated, and
                    // the child is appended to childNodes at that offset.
                    buffer.writeInt((childNodes.size / 4L + childNodesOffset).toInt() * -1)
                    writeTrie(childNodesOffset, childNodes, position + 1, strings, rangeStart, rangeEnd, values)
                }
                rangeStart = rangeEnd
            }

            // Children are written after all of this node's results, which is the position
            // childNodesOffset assumed.
            buffer.writeAll(childNodes)
        } else {
            // Every string shares this byte, so a scan node is written instead: the negated prefix
            // length, the prefix value, the shared bytes, then a single result. The shared run is
            // measured between the first and last strings only, which in a sorted range bounds
            // every string between them.
            val min: Int = minOf(first.size, last.size)
            var prefixLength = 0
            for (index in position until min) {
                if (first[index] != last[index]) {
                    break
                }
                prefixLength++
            }

            // Example: "abc" and "abd" at position 0, offset 0, empty buffer. The shared run is
            // "ab", so prefixLength is 2, the node holds -2, -1, 'a', 'b', and the child starts at
            // int 0 + 2 + 2 + 1 = 5.
            val childNodesOffset = buffer.size / 4L + offset + 2 + prefixLength + 1L
            buffer.writeInt(-prefixLength)
            buffer.writeInt(prefixValue)

            val prefixEnd = prefixLength + position
            for (index in position until prefixEnd) {
                buffer.writeInt(first[index].toInt() and 0xff)
            }

            // A single string left must end exactly at the prefix end, and its value is stored
            // directly. Otherwise one child node continues from prefixEnd.
            if (start + 1 == endIndex) {
                if (prefixEnd != strings[start].size) {
                    throw IllegalStateException("Check failed.")
                }
                buffer.writeInt(values[start].toInt())
            } else {
                val childNodes = Buffer()
                buffer.writeInt((childNodes.size / 4L + childNodesOffset).toInt() * -1)
                writeTrie(childNodesOffset, childNodes, prefixEnd, strings, start, endIndex, values)
                buffer.writeAll(childNodes)
            }
        }
    }

    /**
     * On API 23 and above the lookup is delegated to F_2.a. Older versions fetch the "keyguard"
     * service and return it only if it really is a KeyguardManager.
     */
    fun getKeyguardManager(context: Context): KeyguardManager? = if (Build.VERSION.SDK_INT >= 23) {
        F_2.a(context)
    } else {
        val keyguardManager: Any? = context.getSystemService("keyguard")
        if (keyguardManager is KeyguardManager) keyguardManager
        else null
    }

    fun isDeviceSecure(context: Context): Boolean {
        val keyguardManager: KeyguardManager? = getKeyguardManager(
            context
        )
        // With no KeyguardManager available, the device counts as not secure.
        return if (keyguardManager == null) false else if (Build.VERSION.SDK_INT >= 23) F_2.b(
            keyguardManager
        ) else E_2.a(keyguardManager)
    }

    /**
     * Builds a CompositeTrustManager from two X509 trust managers. The first comes from the
     * platform default anchors. The second trusts only the certificate in R.raw.client. If either
     * factory yields no X509TrustManager, null is passed for that slot.
     */
    @Throws(
        IOException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        CertificateException::class
    )
    fun createTrustManagers(context: Context): CompositeTrustManager {
        // 获取系统默认的TrustManagerFactory
        val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // Initialising with a null KeyStore makes the factory use the platform's default trust
        // anchors.
        tmf.init(null as KeyStore?)

        // 获取系统默认的TrustManager
        var defaultTrustManager: X509TrustManager? = null
        tmf.trustManagers.forEach { trustManager ->
            if (trustManager is X509TrustManager && defaultTrustManager == null) {
                defaultTrustManager = trustManager
            }
        }

        // 创建一个信任自签名证书的KeyStore
        val trustedCertsStore = KeyStore.getInstance(KeyStore.getDefaultType())
        // load(null, null) creates an empty in-memory keystore, which must be loaded before
        // entries can be added.
        trustedCertsStore.load(null, null)
        try {

            val certFactory = CertificateFactory.getInstance("X.509")
            var inputStream: InputStream? = null
            try {
                inputStream = context.resources.openRawResource(R.raw.client)
                Log.d("SSLSocketFactoryUtils", "从raw资源加载证书成功")
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (inputStream == null) {
                throw IOException("无法加载证书文件，请确保client.cer文件存在于raw或assets目录")
            }

            val caCert = inputStream.use { stream ->
                val certificate = certFactory.generateCertificate(stream)
                Log.d("SSLSocketFactoryUtils", "证书加载成功，证书信息: ${(certificate as X509Certificate).subjectDN}")
                certificate
            }
            trustedCertsStore.setCertificateEntry("baimaAI", caCert)
            Log.d("SSLSocketFactoryUtils", "证书已添加到KeyStore")
        } catch (e: Exception) {
            androidx.privacysandbox.ads.adservices.java.internal.a_2.v(
                "加载证书失败: ",
                e.message, "SSLSocketFactoryUtils", e
            )
            // Failures to open or parse the certificate are logged and rethrown, so the caller
            // decides how to fall back.
            throw e
        }

        // 获取信任自签名证书的TrustManager
        val trustCertTmf =
            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // This factory sees only the bundled certificate, so its trust manager accepts chains
        // anchored at that certificate alone.
        trustCertTmf.init(trustedCertsStore)
        var trustCertTrustManager: X509TrustManager? = null
        trustCertTmf.trustManagers.forEach { trustManager: TrustManager? ->
            if (trustManager is X509TrustManager && trustCertTrustManager == null) {
                trustCertTrustManager = trustManager
            }
        }

        // 返回复合TrustManager
        return CompositeTrustManager(
            trustCertTrustManager as X509TrustManager?,
            defaultTrustManager
        )
    }

    /**
     * Returns a TLS socket factory that uses the composite trust manager. If building it throws
     * for any reason, a context initialised with null trust managers is used, which means the
     * platform default trust.
     */
    @Throws(KeyManagementException::class, NoSuchAlgorithmException::class)
    fun createSslSocketFactory(context: Context): SSLSocketFactory {
        try {
            // 尝试创建自定义的TrustManager
            val compositeTrustManager = createTrustManagers(context)
            val sslContext = SSLContext.getInstance("TLS")
            sslContext.init(null, arrayOf<TrustManager>(compositeTrustManager), null)
            return sslContext.socketFactory
        } catch (e: Exception) {
            // 如果创建自定义的TrustManager失败，退回到系统默认的证书验证
            Log.e("SSLSocketFactoryUtils", "加载自定义证书失败，使用系统默认证书验证: ${e.message}", e)
            val sslContext = SSLContext.getInstance("TLS")
            sslContext.init(null, null, null)
            return sslContext.socketFactory
        }
    }

    /**
     * Copies a raw resource into the file through copyStreamToFile. The resource stream is closed
     * even when the copy throws.
     */
    fun copyRawResourceToFile(file: File, res: Resources, resId: Int): Boolean {
        var inputStream: InputStream? = null
        try {
            inputStream = res.openRawResource(resId)
            return copyStreamToFile(file, inputStream)
        } finally {
            closeQuietly(inputStream)
        }
    }

    /**
     * Tries the cache-directory names ".font<pid>-<tid>-0" through "-99" and returns the first
     * file it newly creates. Existing names and IOExceptions skip to the next number. It returns
     * null when the cache directory is unavailable or all 100 attempts fail.
     */
    fun createTempFontFile(context: Context): File? {
        val cacheDir = context.cacheDir ?: return null
        val prefix = ".font" + android.os.Process.myPid() + "-" + android.os.Process.myTid() + "-"
        for (i in 0..99) {
            val file = File(cacheDir, prefix + i)
            try {
                if (file.createNewFile()) {
                    return file
                }
            } catch (e: IOException) {
            }
        }
        return null
    }

    /**
     * Maps the whole content behind the URI read-only. A null descriptor or any IOException,
     * including a file that cannot be opened, yields null.
     */
    fun mapFileToBuffer(context: Context, uri: Uri): MappedByteBuffer? {
        try {
            return context.contentResolver.openFileDescriptor(
                uri, "r",
                null
            ).use { descriptor ->
                if (descriptor == null) return null
                FileInputStream(descriptor.fileDescriptor).use { fileInputStream ->
                    val fileChannel = fileInputStream.channel
                    // A mapping stays valid after its channel closes, so the buffer can be
                    // returned after both use blocks close their resources.
                    fileChannel.map(
                        FileChannel.MapMode.READ_ONLY,
                        0L, fileChannel.size()
                    )
                }
            }
        } catch (e: IOException) {
            return null
        }
    }

    /**
     * Overwrites the file with everything left in the source, 1 KiB at a time, and returns false
     * on IOException. The source stream is left open for the caller.
     */
    fun copyStreamToFile(file: File, source: InputStream): Boolean {
        val allowThreadDiskWrites = StrictMode.allowThreadDiskWrites()
        var fileOutputStream: FileOutputStream? = null
        try {
            fileOutputStream = FileOutputStream(file, false)
            val buffer = ByteArray(1024)
            while (true) {
                val read = source.read(buffer)
                if (read == -1) break
                fileOutputStream.write(buffer, 0, read)
            }
            return true
        } catch (e: IOException) {
            Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.message)
            return false
        } finally {
            closeQuietly(fileOutputStream)
            // Restores the thread's previous StrictMode policy, which allowThreadDiskWrites
            // returned, on every exit path.
            StrictMode.setThreadPolicy(allowThreadDiskWrites)
        }
    }

    /**
     * Null is a no-op, and close failures are swallowed.
     */
    fun closeQuietly(closeable: Closeable?) {
        if (closeable != null) {
            try {
                closeable.close()
            } catch (e: IOException) {
            }
        }
    }

    /**
     * The comparison is exact and case-sensitive, so "get" is reported as having a body.
     */
    fun hasRequestBody(method: String): Boolean {
        return method != "GET" && method != "HEAD"
    }

    /**
     * True only for BIOMETRIC_SUCCESS. A device with hardware but nothing enrolled, or hardware
     * that is currently unavailable, returns false.
     */
    fun hasFingerprintEnrolled(activity: MainActivity): Boolean {
        val result = BiometricManager.from(activity).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)
        val enrolled = result == BiometricManager.BIOMETRIC_SUCCESS
        Log.d(
            "FingerprintUtils",
            "已设置指纹: $enrolled (结果代码: $result)"
        )
        return enrolled
    }

    /**
     * Every result except BIOMETRIC_ERROR_NO_HARDWARE counts as supported, including the cases
     * where hasFingerprintEnrolled returns false.
     */
    fun isFingerprintHardwareSupported(activity: MainActivity): Boolean {
        val result = BiometricManager.from(activity).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)
        val supported = result != BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE
        Log.d(
            "FingerprintUtils",
            "硬件支持指纹: $supported (结果代码: $result)"
        )
        return supported
    }

    fun showFingerprintDialog(
        biResultCallback: ResultProvider?,
        callback: ResultProvider?,
        activity: MainActivity
    ) {
        Log.d("FingerprintUtils", "准备显示指纹验证对话框")
        // 确保在主线程中执行显示对话框的操作
        val handler = Handler(Looper.getMainLooper())
        // The task is posted to the main looper, so it runs after this method returns, even when
        // called from the main thread.
        handler.post(
            TaskRunnable(
                activity,
                callback,
                biResultCallback,
                5
            )
        )
    }
}
