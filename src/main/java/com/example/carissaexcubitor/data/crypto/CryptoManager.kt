/*
 * Encrypts and decrypts short strings with AES in GCM mode; getOrCreateKey supplies the key both
 * operations need. The key normally lives in AndroidKeyStore under a fixed alias and is generated
 * on first use. If any keystore step throws, a 256-bit AES key is read from, or saved to, the
 * given preferences as Base64. encrypt returns the cipher's random IV followed by the ciphertext
 * and GCM tag, Base64-encoded, and decrypt splits that blob after IV_SIZE bytes.
 */
package com.example.carissaexcubitor.data.crypto

import android.content.SharedPreferences
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

/**
 * Cifrado AES/GCM de textos cortos (credenciales).
 */
@Singleton
class CryptoManager @Inject constructor() {

    /**
     * Clave de AndroidKeyStore. Donde el sistema no ofrece AndroidKeyStore, una clave AES propia
     * guardada en [fallback] (preferencias privadas de la app).
     */
    fun getOrCreateKey(fallback: SharedPreferences): SecretKey = try {
        // AndroidKeyStore must be loaded with null before any lookup. An existing key under the
        // alias is reused, so values written in earlier runs still decrypt.
        val keyStore = KeyStore.getInstance(ANDROID_KEYSTORE).apply { load(null) }
        (keyStore.getKey(KEY_ALIAS, null) as? SecretKey) ?: KeyGenerator
            .getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEYSTORE)
            .apply {
                // The keystore key is limited to encrypt and decrypt in GCM without padding, which
                // matches TRANSFORMATION.
                init(
                    KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .build()
                )
            }.generateKey()
    } catch (e: Exception) {
        Timber.w("AndroidKeyStore no disponible, se usa clave local: ${e.message}")
        // An exception from any part of the keystore path, including generation, lands in this
        // branch. The fallback key is saved under the same alias string, used as a preference
        // name, and later calls reuse it.
        val saved = fallback.getString(KEY_ALIAS, null)
        if (saved != null) {
            SecretKeySpec(Base64.decode(saved, Base64.NO_WRAP), KeyProperties.KEY_ALGORITHM_AES)
        } else {
            // The 32 raw bytes of a 256-bit key become a 44-character Base64 string under NO_WRAP.
            KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES).apply { init(256) }.generateKey().also {
                fallback.edit().putString(KEY_ALIAS, Base64.encodeToString(it.encoded, Base64.NO_WRAP)).apply()
            }
        }
    }

    /** Devuelve IV + texto cifrado en Base64. */
    fun encrypt(plainText: String, key: SecretKey): String {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key)
        val encrypted = cipher.doFinal(plainText.toByteArray(Charsets.UTF_8))
        // The IV is placed first so decrypt can read it at a fixed offset. A 5-byte UTF-8 input
        // with a 12-byte IV and a 128-bit tag gives 12 + 5 + 16 = 33 bytes before encoding.
        return Base64.encodeToString(cipher.iv + encrypted, Base64.NO_WRAP)
    }

    /** null si el dato no se puede descifrar con esta clave. */
    fun decrypt(encoded: String, key: SecretKey): String? = try {
        val bytes = Base64.decode(encoded, Base64.NO_WRAP)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        // The tag length must match the one used when encrypting. A wrong key or altered data
        // fails tag verification in doFinal and falls into the catch, which returns null.
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(TAG_BITS, bytes, 0, IV_SIZE))
        // The ciphertext and tag start right after the IV. Malformed Base64, or input shorter than
        // IV_SIZE bytes, also throws and returns null.
        String(cipher.doFinal(bytes, IV_SIZE, bytes.size - IV_SIZE), Charsets.UTF_8)
    } catch (e: Exception) {
        Timber.e(e, "Error descifrando dato")
        null
    }

    companion object {
        private const val ANDROID_KEYSTORE = "AndroidKeyStore"
        private const val KEY_ALIAS = "carissa_credentials_key"
        private const val TRANSFORMATION = "AES/GCM/NoPadding"
        /**
         * The number of IV bytes at the start of each decoded value.
         */
        private const val IV_SIZE = 12
        private const val TAG_BITS = 128
    }
}
