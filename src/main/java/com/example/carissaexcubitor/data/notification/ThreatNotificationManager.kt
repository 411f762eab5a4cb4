/*
 * Posts Android notifications for detected file threats, suspicious links and finished scans, and
 * cancels them on request. Construction looks up the system NotificationManager and registers
 * three channels, so the channels exist before any notify call. The threat and link methods pick a
 * channel and a fixed id by risk level, and they drop non-critical alerts between 20:00 and 08:00;
 * the scan summary skips that check. All three hand their text to buildNotification, which adds a
 * tap intent into MainActivity, a priority and a color. Exceptions inside the three notify methods
 * are logged with Timber and swallowed.
 */
package com.example.carissaexcubitor.data.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat

import com.example.carissaexcubitor.MainActivity
import com.example.carissaexcubitor.domain.model.RiskLevel
import com.example.carissaexcubitor.domain.model.ThreatType

import java.time.LocalTime

import timber.log.Timber

/**
 * Gestor de notificaciones de amenazas
 *
 * - Notificaciones por nivel de riesgo
 * - Sonidos diferenciados
 * - Vibración personalizada
 * - Canales de notificación
 * - Horario de no molestar
 */
class ThreatNotificationManager(private val context: Context) {

    /**
     * Looked up once at construction and shared by channel creation, posting and cancelling.
     */
    private val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    companion object {
        /**
         * There is no LOW channel because threat and link alerts at LOW are never posted.
         */
        private const val CHANNEL_CRITICAL = "threats_critical"
        private const val CHANNEL_HIGH = "threats_high"
        private const val CHANNEL_MEDIUM = "threats_medium"

        /**
         * Each level has one fixed id, and posting again with the same id replaces the earlier
         * notification, so only the latest threat of each level stays visible.
         */
        private const val NOTIFICATION_ID_CRITICAL = 1001
        private const val NOTIFICATION_ID_HIGH = 1002
        private const val NOTIFICATION_ID_MEDIUM = 1003

        /**
         * The quiet window wraps past midnight, so isInDoNotDisturbTime joins the two bounds with
         * OR rather than AND.
         */
        private const val DND_START_HOUR = 20 // 20:00
        private const val DND_END_HOUR = 8 // 08:00
    }

    init {
        // Runs before any notify method can reference a channel id.
        createNotificationChannels()
    }

    /**
     * Crea canales de notificación
     */
    private fun createNotificationChannels() {
        // Channels exist only from API 26. On older versions NotificationCompat ignores the
        // channel id, and setPriority in buildNotification decides how the alert is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Canal CRITICO
            val criticalChannel = NotificationChannel(
                CHANNEL_CRITICAL,
                "Amenazas Críticas",
                NotificationManager.IMPORTANCE_MAX
            ).apply {
                description = "Notificaciones de amenazas críticas"
                enableVibration(true)
                enableLights(true)
                setShowBadge(true)
            }
            // Creating a channel whose id already exists does not reset the user's settings for
            // it, so building this class again leaves those choices in place.
            notificationManager.createNotificationChannel(criticalChannel)

            // Canal ALTO
            val highChannel = NotificationChannel(
                CHANNEL_HIGH,
                "Amenazas Altas",
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = "Notificaciones de amenazas de alto riesgo"
                enableVibration(false)
                // The null sound and disabled vibration make HIGH alerts silent despite
                // IMPORTANCE_HIGH, so only the CRITICAL channel can buzz.
                setSound(null, null)
                setShowBadge(true)
            }
            notificationManager.createNotificationChannel(highChannel)

            // Canal MEDIO
            val mediumChannel = NotificationChannel(
                CHANNEL_MEDIUM,
                "Amenazas Moderadas",
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                description = "Notificaciones de amenazas moderadas"
                enableVibration(false)
                setSound(null, null)
                setShowBadge(true)
            }
            // At IMPORTANCE_LOW, MEDIUM alerts and the scan summary appear without sound on API 26
            // and later.
            notificationManager.createNotificationChannel(mediumChannel)

            Timber.d("Canales de notificación creados")
        }
    }

    /**
     * Notifica amenaza detectada
     */
    fun notifyThreatDetected(
        threatType: ThreatType,
        riskLevel: RiskLevel,
        fileName: String,
        description: String
    ) {
        // A failure while building or posting is logged in the catch below and never reaches the
        // caller.
        try {
            // Verificar horario DND
            if (isInDoNotDisturbTime() && riskLevel != RiskLevel.CRITICAL) {
                // During quiet hours only CRITICAL passes. At 21:00 a HIGH threat returns here
                // unposted, while a CRITICAL one goes on.
                Timber.d("Notificación silenciada por DND: $fileName")
                return
            }

            // LOW leaves the method in the else branch, so nothing is posted for it.
            val (channel, notificationId) = when (riskLevel) {
                RiskLevel.CRITICAL -> CHANNEL_CRITICAL to NOTIFICATION_ID_CRITICAL
                RiskLevel.HIGH -> CHANNEL_HIGH to NOTIFICATION_ID_HIGH
                RiskLevel.MEDIUM -> CHANNEL_MEDIUM to NOTIFICATION_ID_MEDIUM
                else -> {
                    Timber.d("Amenaza LOW: No se envía notificación")
                    return
                }
            }

            val title = when (riskLevel) {
                RiskLevel.CRITICAL -> "AMENAZA CRÍTICA DETECTADA"
                RiskLevel.HIGH -> "🔴 Amenaza de Alto Riesgo"
                RiskLevel.MEDIUM -> "🟡 Amenaza Moderada"
                else -> "Información de Seguridad"
            }

            // The file name becomes the collapsed text, and the description appears only in the
            // expanded big-text view.
            val notification = buildNotification(
                channel = channel,
                title = title,
                message = fileName,
                description = description,
                riskLevel = riskLevel
            )

            notificationManager.notify(notificationId, notification)

            Timber.d("Notificación enviada: $title - $fileName")

        } catch (e: Exception) {
            Timber.e(e, "Error enviando notificación")
        }
    }

    /**
     * Notifica enlace malicioso
     */
    fun notifyMaliciousUrl(url: String, riskLevel: RiskLevel, source: String) {
        try {
            // Applies the same quiet-hours rule as notifyThreatDetected, but returns without
            // logging.
            if (isInDoNotDisturbTime() && riskLevel != RiskLevel.CRITICAL) {
                return
            }

            // LOW returns here silently; the channel and id match the threat alerts before the
            // offset is added.
            val (channel, notificationId) = when (riskLevel) {
                RiskLevel.CRITICAL -> CHANNEL_CRITICAL to NOTIFICATION_ID_CRITICAL
                RiskLevel.HIGH -> CHANNEL_HIGH to NOTIFICATION_ID_HIGH
                RiskLevel.MEDIUM -> CHANNEL_MEDIUM to NOTIFICATION_ID_MEDIUM
                else -> return
            }

            val title = "🔗 Enlace Sospechoso ($source)"
            val domain = url.substringAfter("://").substringBefore("/")

            val notification = buildNotification(
                channel = channel,
                title = title,
                message = domain,
                description = "Enlace sospechoso detectado",
                riskLevel = riskLevel
            )

            // The id is offset by 100 (1101-1103), so a URL alert never replaces a file-threat
            // notification, whose ids are 1001-1003.
            notificationManager.notify(notificationId + 100, notification)

            Timber.d("Notificación URL: $title")

        } catch (e: Exception) {
            Timber.e(e, "Error notificando URL")
        }
    }

    /**
     * Notifica escaneo completado
     */
    fun notifyScanCompleted(threatsFound: Int, cleanFiles: Int) {
        try {
            // Any positive count picks the threat title, and zero or a negative count falls to the
            // second title.
            val title = if (threatsFound > 0) {
                "🔴 Escaneo Completado: $threatsFound amenazas"
            } else {
                "Sistema Seguro"
            }

            val message = "Archivos limpios: $cleanFiles"

            // Always posted on the MEDIUM channel with no quiet-hours check, so on API 26 and
            // later it takes that channel's low importance. The riskLevel only sets the color and
            // the pre-26 priority.
            val notification = buildNotification(
                channel = CHANNEL_MEDIUM,
                title = title,
                message = message,
                description = "Escaneo completado",
                riskLevel = if (threatsFound > 0) RiskLevel.HIGH else RiskLevel.LOW
            )

            // The fixed id 9999 makes each summary replace the previous one, and it lies outside
            // the 1001–1103 range used by alerts.
            notificationManager.notify(9999, notification)

            Timber.d("Notificación de escaneo: $title")

        } catch (e: Exception) {
            Timber.e(e, "Error notificando escaneo")
        }
    }

    /**
     * Construye notificación personalizada
     */
    private fun buildNotification(
        channel: String,
        title: String,
        message: String,
        description: String,
        riskLevel: RiskLevel
    ): Notification {
        // Intent para abrir app
        val intent = Intent(context, MainActivity::class.java).apply {
            // NEW_TASK together with CLEAR_TASK clears the app's existing task, so a tap starts
            // MainActivity fresh.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            putExtra("navigate_to", "security")
        }

        // Every call uses request code 0 and an equivalent intent, so all notifications share one
        // PendingIntent. FLAG_UPDATE_CURRENT refreshes its extras, and FLAG_IMMUTABLE is required
        // from API 31.
        val pendingIntent = PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // On API 26 and later the channel id decides importance, and the setPriority value below
        // applies only on older versions.
        return NotificationCompat.Builder(context, channel)
            .setContentTitle(title)
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle()
                .bigText(description))
            .setSmallIcon(android.R.drawable.ic_dialog_info) // Ícono por defecto de Android
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setPriority(
                when (riskLevel) {
                    RiskLevel.CRITICAL -> NotificationCompat.PRIORITY_MAX
                    RiskLevel.HIGH -> NotificationCompat.PRIORITY_HIGH
                    RiskLevel.MEDIUM -> NotificationCompat.PRIORITY_DEFAULT
                    else -> NotificationCompat.PRIORITY_LOW
                }
            )
            .setColor(when (riskLevel) {
                // Uses the same RGB values as the strategies' getColor, with LOW and anything else
                // getting green.
                RiskLevel.CRITICAL -> 0xFF5252
                RiskLevel.HIGH -> 0xFFB300
                RiskLevel.MEDIUM -> 0xFDD835
                else -> 0x4CAF50
            })
            .build()
    }

    /**
     * Verifica si está en horario de no molestar
     */
    private fun isInDoNotDisturbTime(): Boolean {
        // Reads the device's local clock, and hours 20–23 or 0–7 count as quiet. For example,
        // 07:59 is quiet and 08:00 is not.
        val currentHour = LocalTime.now().hour
        return currentHour >= DND_START_HOUR || currentHour < DND_END_HOUR
    }

    /**
     * Cancela todas las notificaciones
     */
    fun cancelAllNotifications() {
        // Removes every notification this app has posted, including the scan summary.
        notificationManager.cancelAll()
        Timber.d("Notificaciones canceladas")
    }

    /**
     * Cancela una notificación específica
     */
    fun cancelNotification(notificationId: Int) {
        // Takes raw ids: threat alerts use 1001–1003, link alerts 1101–1103 and the summary 9999.
        notificationManager.cancel(notificationId)
    }
}
