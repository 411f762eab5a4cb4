package com.example.carissaexcubitor

import android.content.Context
import android.content.SharedPreferences
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object SettingsManager {

    // Nombres de los archivos y claves que usaremos para guardar los datos
    private const val PREFS_NAME = "CarissaExcubitorSettings"
    /**
     * These keys are what the data is stored under; renaming one loses the value already saved
     * under it.
     */
    private const val KEY_REALTIME_SCAN = "realtime_scan_enabled"
    private const val KEY_NOTIFICATIONS = "notifications_enabled"
    private const val KEY_LAST_SCAN = "last_scan_time"

    // 'getPrefs' es una función privada para no repetir código al obtener el "bloc de notas"
    private fun getPrefs(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Guarda el ajuste del Escaneo en Tiempo Real
     */
    fun setRealtimeScanEnabled(context: Context, isEnabled: Boolean) {
        // apply writes asynchronously, so a read right after this returns the new value from
        // memory, but the disk write may finish later.
        getPrefs(context).edit().putBoolean(KEY_REALTIME_SCAN, isEnabled).apply()
    }

    /**
     * Lee el ajuste del Escaneo en Tiempo Real
     * Por defecto, siempre será TRUE (encendido)
     */
    fun isRealtimeScanEnabled(context: Context): Boolean {
        return getPrefs(context).getBoolean(KEY_REALTIME_SCAN, true)
    }

    /**
     * Guarda el ajuste de Notificaciones
     */
    fun setNotificationsEnabled(context: Context, isEnabled: Boolean) {
        getPrefs(context).edit().putBoolean(KEY_NOTIFICATIONS, isEnabled).apply()
    }

    /**
     * Lee el ajuste de Notificaciones
     * Por defecto, siempre será TRUE (encendido)
     */
    fun areNotificationsEnabled(context: Context): Boolean {
        return getPrefs(context).getBoolean(KEY_NOTIFICATIONS, true)
    }

    /**
     * Guarda la fecha y hora de ahora mismo
     */
    fun setLastScanTime(context: Context) {
        val now = System.currentTimeMillis()
        getPrefs(context).edit().putLong(KEY_LAST_SCAN, now).apply()
    }

    /**
     * Lee la fecha guardada y la convierte en un texto legible
     */
    fun getLastScanTime(context: Context): String {
        // A stored time of 0 is the sentinel for never having scanned, so a real timestamp of
        // exactly 0 would show as "Nunca".
        val savedTime = getPrefs(context).getLong(KEY_LAST_SCAN, 0)

        // Si el número es 0, significa que nunca hemos hecho un escaneo
        if (savedTime == 0L) {
            return "Nunca"
        }

        // Aquí se crea una "regla" para el formato de fecha: "dd/MM/yy 'a las' HH:mm"
        // Ejemplo: "25/10/25 a las 14:00"
        val format = SimpleDateFormat("dd/MM/yy 'a las' HH:mm", Locale.getDefault())
        val date = Date(savedTime)
        return format.format(date)
    }
}
