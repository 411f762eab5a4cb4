/*
 * Builds the ongoing notification for the foreground service and posts alerts that open
 * MainActivity on its security screen. Each method creates its channel right before building: the
 * service channel at low importance and the alert channel at high importance. All alerts share one
 * notification id, so a newer alert replaces one still on screen.
 */
package com.example.carissaexcubitor

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat

/**
 * Notificaciones del servicio de escaneo en tiempo real: la del servicio en primer plano y las
 * alertas de apps peligrosas.
 */
object NotificationHelper {
    private const val SERVICE_CHANNEL_ID = "realtime_scan_service"
    private const val ALERT_CHANNEL_ID = "realtime_scan_alerts"
    private const val ALERT_NOTIFICATION_ID = 2002

    /**
     * Public, for the service's foreground notification. It is kept different from
     * ALERT_NOTIFICATION_ID (2002), so an alert never replaces the service notification.
     */
    const val foregroundServiceNotificationId = 2001

    fun createForegroundNotification(context: Context, text: String): Notification {
        createChannel(context, SERVICE_CHANNEL_ID, "Escaneo en tiempo real", NotificationManager.IMPORTANCE_LOW)
        return NotificationCompat.Builder(context, SERVICE_CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_popup_sync)
            .setContentTitle("Carissa Excubitor")
            .setContentText(text)
            .setOngoing(true)
            .build()
    }

    fun sendSecurityNotification(context: Context, title: String, message: String) {
        createChannel(context, ALERT_CHANNEL_ID, "Alertas de apps", NotificationManager.IMPORTANCE_HIGH)
        // NEW_TASK is needed because the context may not be an activity. CLEAR_TOP brings an
        // existing MainActivity forward instead of stacking another on top of it.
        val intent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            // MainActivity reads this extra under EXTRA_NAVIGATE_TO and passes "security" to its
            // navigation.
            putExtra("navigate_to", "security")
        }
        // The alert id doubles as the PendingIntent request code. With FLAG_UPDATE_CURRENT, each
        // new alert refreshes the extras of that same PendingIntent, and FLAG_IMMUTABLE fixes its
        // intent against changes by the sender.
        val notification = NotificationCompat.Builder(context, ALERT_CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_sys_warning)
            .setContentTitle(title)
            .setContentText(message)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(PendingIntent.getActivity(context, ALERT_NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            .setAutoCancel(true)
            .build()
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(ALERT_NOTIFICATION_ID, notification)
    }

    /**
     * This runs before each notification is built. Re-creating a channel that already exists with
     * the same id does not override the importance the user chose for it.
     */
    private fun createChannel(context: Context, id: String, name: String, importance: Int) {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .createNotificationChannel(NotificationChannel(id, name, importance))
    }
}
