/*
 * Encrypts a string for sending. Each call draws a fresh random IV, encrypts the UTF-8 bytes and
 * packs the IV and the ciphertext into one Base64 string, returning null on any failure.
 */
package crypto

import android.util.Base64
import android.util.Log
import java.nio.charset.StandardCharsets
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES encryption of request bodies for the app's backend (AesEncryptInterceptor): AES-128-CBC
 * with PKCS#5 padding and a random IV; the result is Base64(IV + ciphertext) without line breaks.
 */
object AesCrypto {
    /** The shared 16-byte key the backend decrypts with. */
    const val KEY = "hyvideo-aes-key1"
    const val TRANSFORMATION = "AES/CBC/PKCS5Padding"
    const val IV_LENGTH = 16

    private val random = SecureRandom()

    /** Returns the encrypted text, or null when encryption fails. */
    @JvmStatic
    fun encrypt(plainText: String): String? {
        return try {
            // A new IV per call makes equal plaintexts encrypt to different text; the first 16
            // decoded bytes are always the IV.
            val iv = ByteArray(IV_LENGTH)
            random.nextBytes(iv)
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(), IvParameterSpec(iv))
            val encrypted = cipher.doFinal(plainText.toByteArray(StandardCharsets.UTF_8))
            // Padding rounds the ciphertext up to whole 16-byte blocks: "abc" gives 16 bytes, 32
            // bytes with the IV, and 44 Base64 characters.
            Base64.encodeToString(iv + encrypted, Base64.NO_WRAP)
        } catch (e: Exception) {
            Log.e("AesCrypto", "加密失败: ${e.message}", e)
            null
        }
    }

    private fun secretKey() = SecretKeySpec(KEY.toByteArray(StandardCharsets.UTF_8), "AES")
}
