/*
 * Computes the MD5 of the app's current signing certificate and shows it as lower-case hex in an
 * editable field. onCreate does this once, and refreshSignature can be called again to repeat it.
 * signatures picks the certificate set for the running API level, refreshSignature keeps only its
 * first entry, and md5Hex hashes that entry's encoded bytes. An empty result at any step leaves
 * the field blank and shows a toast.
 */
package com.hy.video

import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import java.security.MessageDigest

/**
 * Shows the MD5 of the app's signing certificate (as the payment platforms ask for it):
 * refresh, copy and back (AppSignatureClickListener 0, 1, 2).
 */
class AppSignatureActivity : AppCompatActivity() {
    lateinit var editTextSignature: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.signature_title)
        setContentView(R.layout.activity_app_signature)
        editTextSignature = findViewById(R.id.editTextSignature)
        findViewById<Button>(R.id.btnRefresh).setOnClickListener(AppSignatureClickListener(this, 0))
        findViewById<Button>(R.id.btnCopy).setOnClickListener(AppSignatureClickListener(this, 1))
        findViewById<Button>(R.id.btnBack).setOnClickListener(AppSignatureClickListener(this, 2))
        refreshSignature()
    }

    /** Reads the signature from the PackageManager again and shows its MD5 (lower-case hex). */
    fun refreshSignature() {
        // Only the first certificate is hashed; when there are several signers, the others are not
        // shown.
        val md5 = signatures().firstOrNull()?.let { md5Hex(it.toByteArray()) }
        editTextSignature.setText(md5 ?: "")
        if (md5 == null) {
            Toast.makeText(this, R.string.signature_unavailable, Toast.LENGTH_SHORT).show()
        }
    }

    @Suppress("DEPRECATION")
    private fun signatures(): List<Signature> {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val info = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                val signing = info.signingInfo
                if (signing != null) {
                    // The history runs from the original certificate to the current one, which is shown.
                    val signers = if (signing.hasMultipleSigners()) signing.apkContentsSigners else signing.signingCertificateHistory?.reversedArray()
                    if (!signers.isNullOrEmpty()) return signers.toList()
                }
            }
            // Reached below API 28, and also on newer ones when the signing info is absent or
            // empty; the older flag still reports the signatures there.
            packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures?.toList() ?: emptyList()
        } catch (e: PackageManager.NameNotFoundException) {
            emptyList()
        }
    }

    /**
     * Each digest byte becomes exactly two hex digits, since %02x on a Byte treats -1 as ff; the
     * 16 MD5 bytes therefore give 32 characters.
     */
    private fun md5Hex(bytes: ByteArray): String =
        MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
}
