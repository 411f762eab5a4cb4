/*
 * Keeps login credentials and install state in the private secure_prefs preferences. Email and
 * password pass through CryptoManager: each write stores the encrypted Base64 text, and each read
 * decrypts it. A read returns null when the entry is missing or cannot be decrypted. The key is
 * fetched on the first encrypt or decrypt, with secure_keys as its fallback store. The
 * remember-me, installed and onboarding values are stored unencrypted.
 */
package com.example.carissaexcubitor.data.preferences

import android.content.Context
import com.example.carissaexcubitor.data.crypto.CryptoManager
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Credenciales (cifradas con [CryptoManager]) y contexto de instalación.
 */
@Singleton
class EncryptedPreferencesManager @Inject constructor(
    @ApplicationContext context: Context,
    private val cryptoManager: CryptoManager
) {
    private val prefs = context.getSharedPreferences("secure_prefs", Context.MODE_PRIVATE)
    /**
     * The key is lazy, so the keystore is touched only when a credential is first read or written,
     * not when this object is injected.
     */
    private val key by lazy {
        cryptoManager.getOrCreateKey(context.getSharedPreferences("secure_keys", Context.MODE_PRIVATE))
    }

    fun saveUserEmail(email: String) = putEncrypted(KEY_EMAIL, email)
    fun getUserEmail(): String? = getDecrypted(KEY_EMAIL)

    fun saveUserPassword(password: String) = putEncrypted(KEY_PASSWORD, password)
    fun getUserPassword(): String? = getDecrypted(KEY_PASSWORD)

    fun setRememberMe(enabled: Boolean) = prefs.edit().putBoolean(KEY_REMEMBER_ME, enabled).apply()
    fun isRememberMeEnabled(): Boolean = prefs.getBoolean(KEY_REMEMBER_ME, false)

    fun clearCredentials() {
        // This removes both credentials and the remember-me flag but keeps the installed flag and
        // the onboarding context.
        prefs.edit().remove(KEY_EMAIL).remove(KEY_PASSWORD).remove(KEY_REMEMBER_ME).apply()
    }

    /** Verdadero hasta que el onboarding marca la app como instalada (se borra al desinstalar). */
    fun isFirstInstallOrReinstall(): Boolean = !prefs.getBoolean(KEY_INSTALLED, false)
    /**
     * apply updates the in-memory value at once and writes to disk later, so
     * isFirstInstallOrReinstall returns false immediately after this call.
     */
    fun markAppAsInstalled() = prefs.edit().putBoolean(KEY_INSTALLED, true).apply()

    fun getOnboardingContext(): String? = prefs.getString(KEY_ONBOARDING_CONTEXT, null)
    fun setOnboardingContext(context: String) = prefs.edit().putString(KEY_ONBOARDING_CONTEXT, context).apply()

    private fun putEncrypted(name: String, value: String) {
        prefs.edit().putString(name, cryptoManager.encrypt(value, key)).apply()
    }

    /**
     * A missing entry returns null without evaluating the lazy key. A stored value that fails to
     * decrypt also returns null.
     */
    private fun getDecrypted(name: String): String? =
        prefs.getString(name, null)?.let { cryptoManager.decrypt(it, key) }

    companion object {
        private const val KEY_EMAIL = "user_email"
        private const val KEY_PASSWORD = "user_password"
        private const val KEY_REMEMBER_ME = "remember_me"
        private const val KEY_INSTALLED = "app_installed"
        private const val KEY_ONBOARDING_CONTEXT = "onboarding_context"
    }
}
