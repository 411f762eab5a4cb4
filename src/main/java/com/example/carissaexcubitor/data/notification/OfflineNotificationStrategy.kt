/*
 * Disables notifications at every risk level: it never posts, sounds or vibrates, and it returns
 * minimum importance and one fixed green.
 */
package com.example.carissaexcubitor.data.notification

import android.app.NotificationManager
import com.example.carissaexcubitor.domain.model.RiskLevel

/**
 * Estrategia: Modo offline — Sin notificaciones
 */
class OfflineNotificationStrategy : NotificationStrategy {

    override fun shouldNotify(riskLevel: RiskLevel): Boolean = false

    override fun shouldPlaySound(riskLevel: RiskLevel): Boolean = false

    override fun shouldVibrate(riskLevel: RiskLevel): Boolean = false

    /**
     * Returns IMPORTANCE_MIN whatever riskLevel is passed.
     */
    override fun getPriority(riskLevel: RiskLevel): Int {
        return NotificationManager.IMPORTANCE_MIN
    }

    override fun getColor(riskLevel: RiskLevel): Int {
        return 0x4CAF50 // Verde suave
    }
}
