/*
 * Lets only CRITICAL alerts through, without sound but with vibration, at maximum importance.
 * Every other level is dropped and given minimum importance.
 */
package com.example.carissaexcubitor.data.notification

import android.app.NotificationManager
import com.example.carissaexcubitor.domain.model.RiskLevel

class SilentNotificationStrategy : NotificationStrategy {

    override fun shouldNotify(riskLevel: RiskLevel): Boolean {
        return riskLevel == RiskLevel.CRITICAL
    }

    override fun shouldPlaySound(riskLevel: RiskLevel): Boolean = false

    override fun shouldVibrate(riskLevel: RiskLevel): Boolean {
        return riskLevel == RiskLevel.CRITICAL
    }

    override fun getPriority(riskLevel: RiskLevel): Int {
        return when (riskLevel) {
            RiskLevel.CRITICAL -> NotificationManager.IMPORTANCE_MAX
            else -> NotificationManager.IMPORTANCE_MIN
        }
    }

    override fun getColor(riskLevel: RiskLevel): Int {
        // Every level gets the red used elsewhere for CRITICAL, since CRITICAL is the only level
        // that passes shouldNotify.
        return 0xFF5252
    }
}
