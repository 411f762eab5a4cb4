/*
 * Answers whether a package is on the user's trusted list, which is stored as a string set in the
 * app_whitelist preferences.
 */
package com.example.carissaexcubitor.data.preferences

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Paquetes que el usuario marcó como confiables; el escáner no los reporta.
 */
@Singleton
class WhitelistManager @Inject constructor(
    @ApplicationContext context: Context
) {
    private val prefs = context.getSharedPreferences("app_whitelist", Context.MODE_PRIVATE)

    /**
     * The emptySet default keeps the non-null assertion from failing when nothing has been saved,
     * and every lookup then returns false.
     */
    fun isWhitelisted(packageName: String): Boolean =
        prefs.getStringSet(KEY_PACKAGES, emptySet())!!.contains(packageName)

    companion object {
        private const val KEY_PACKAGES = "whitelisted_packages"
    }
}
