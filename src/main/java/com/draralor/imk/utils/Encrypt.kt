/*
 * Encrypts strings with DESede into URL-safe Base64 text and decrypts that text back. Both
 * directions build the same key from one constant on every call, so text encrypted here can be
 * decrypted here. On any failure, each method logs and returns its input unchanged, so callers
 * cannot tell ciphertext from plaintext by the result alone.
 */
package com.draralor.imk.utils

import android.content.Context
import android.util.Base64
import com.alrarix.common.utils.GeneralLog
import com.ideiasmusik.android.libimusicaplayer.DeviceIdentifier
import java.nio.charset.StandardCharsets
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

object Encrypt {


    private const val claroKey = "YOUR_ENCRYPTION_KEY"

    private const val TRANSFORMATION_NAME = "DESede/ECB/PKCS5Padding"

    @JvmStatic
    fun decryptMessage(messageEncrypted: String?): String? {
        return try {
            val cipher = Cipher.getInstance(TRANSFORMATION_NAME)

            // 1. Converte a string base64 em bytes e desencripta a mensagem
            cipher.init(Cipher.DECRYPT_MODE, generateKey())
            // Decoding uses the same URL_SAFE flag that encryptMessage uses for encoding, and a
            // null or malformed input throws into the catch.
            val messageDecrypter = cipher.doFinal(Base64.decode(messageEncrypted, Base64.URL_SAFE))

            // 2. Transforma a array de bytes desencriptada em string
            String(messageDecrypter, StandardCharsets.UTF_8)
        } catch (e: Exception) {
            GeneralLog.w("Error decrypting...")
            // Input that is not valid ciphertext comes back as it was given.
            messageEncrypted
        }
    }

    @JvmStatic
    fun encryptMessage(message: String?): String? {
        var result = message
        try {
            val cipher = Cipher.getInstance(TRANSFORMATION_NAME)
            cipher.init(Cipher.ENCRYPT_MODE, generateKey())
            // A null message throws here and is caught, so null is returned as null.
            val messageEncryptBytes = cipher.doFinal(message!!.toByteArray(StandardCharsets.UTF_8))
            result = String(Base64.encode(messageEncryptBytes, Base64.URL_SAFE), StandardCharsets.UTF_8)
        } catch (e: Exception) {
            GeneralLog.e(e)
        }
        return result
    }

    // The key characters are copied into a zero-padded 24-byte DESede key
    private fun generateKey(): SecretKeySpec {
        var keyBytes = ByteArray(24)
        var i = 0
        while (i < claroKey.length && i < keyBytes.size) {
            // Only the low eight bits of each character are kept, and a key longer than 24
            // characters is cut at 24.
            keyBytes[i] = claroKey[i].code.toByte()
            i++
        }
        return SecretKeySpec(keyBytes, "DESede")
    }

    @JvmStatic
    fun getCMDeviceId(context: Context): String? {
        return DeviceIdentifier.getDeviceId(context)
    }
}
