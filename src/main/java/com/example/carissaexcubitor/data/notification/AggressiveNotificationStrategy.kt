/*
 * Maps each risk level to notification decisions for a mode that notifies at every level, plays
 * sound for HIGH and CRITICAL, and vibrates only for CRITICAL. Importance steps down one level per
 * risk from MAX to LOW, and the colors run from red through amber and yellow to green.
 */
package com.example.carissaexcubitor.data.notification

import android.app.NotificationManager
import com.example.carissaexcubitor.domain.model.RiskLevel

class AggressiveNotificationStrategy : NotificationStrategy {

    /**
     * Even LOW returns true, so this mapping never filters a notification out.
     */
    override fun shouldNotify(riskLevel: RiskLevel): Boolean = true

    override fun shouldPlaySound(riskLevel: RiskLevel): Boolean {
        return listOf(RiskLevel.CRITICAL, RiskLevel.HIGH).contains(riskLevel) // HIGH y CRITICAL reproducen sonido
    }

    override fun shouldVibrate(riskLevel: RiskLevel): Boolean {
        return riskLevel == RiskLevel.CRITICAL // Solo CRITICAL vibra
    }

    override fun getPriority(riskLevel: RiskLevel): Int {
        // The when has no else branch, so adding a RiskLevel constant stops compilation here until
        // it gets its own branch.
        return when (riskLevel) {
            RiskLevel.CRITICAL -> NotificationManager.IMPORTANCE_MAX
            RiskLevel.HIGH -> NotificationManager.IMPORTANCE_HIGH
            RiskLevel.MEDIUM -> NotificationManager.IMPORTANCE_DEFAULT
            RiskLevel.LOW -> NotificationManager.IMPORTANCE_LOW
        }
    }

    override fun getColor(riskLevel: RiskLevel): Int {
        return when (riskLevel) {
            // Colors are 24-bit RGB without an alpha byte, so the top byte is zero.
            RiskLevel.CRITICAL -> 0xFF5252
            RiskLevel.HIGH -> 0xFFB300
            RiskLevel.MEDIUM -> 0xFDD835
            RiskLevel.LOW -> 0x4CAF50
        }
    }
}
