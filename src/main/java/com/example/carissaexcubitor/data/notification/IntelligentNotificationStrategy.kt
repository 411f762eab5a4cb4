/*
 * Maps risk levels to notification decisions that drop LOW entirely and keep sound and vibration
 * for CRITICAL alone. Importance is MAX for CRITICAL and falls to DEFAULT, LOW and MIN for the
 * lower levels.
 */
package com.example.carissaexcubitor.data.notification

import android.app.NotificationManager
import com.example.carissaexcubitor.domain.model.RiskLevel

class IntelligentNotificationStrategy : NotificationStrategy {

    override fun shouldNotify(riskLevel: RiskLevel): Boolean {
        // Only LOW is rejected here, while MEDIUM, HIGH and CRITICAL all pass.
        return riskLevel != RiskLevel.LOW
    }

    override fun shouldPlaySound(riskLevel: RiskLevel): Boolean {
        return riskLevel == RiskLevel.CRITICAL
    }

    override fun shouldVibrate(riskLevel: RiskLevel): Boolean {
        return riskLevel == RiskLevel.CRITICAL
    }

    override fun getPriority(riskLevel: RiskLevel): Int {
        // HIGH gets only DEFAULT importance here, one step below MAX. With no else branch, every
        // RiskLevel constant must be listed.
        return when (riskLevel) {
            RiskLevel.CRITICAL -> NotificationManager.IMPORTANCE_MAX
            RiskLevel.HIGH -> NotificationManager.IMPORTANCE_DEFAULT
            RiskLevel.MEDIUM -> NotificationManager.IMPORTANCE_LOW
            RiskLevel.LOW -> NotificationManager.IMPORTANCE_MIN
        }
    }

    override fun getColor(riskLevel: RiskLevel): Int {
        return when (riskLevel) {
            RiskLevel.CRITICAL -> 0xFF5252 // Rojo
            RiskLevel.HIGH -> 0xFFB300 // Naranja
            RiskLevel.MEDIUM -> 0xFDD835 // Amarillo
            RiskLevel.LOW -> 0x4CAF50 // Verde
        }
    }
}
