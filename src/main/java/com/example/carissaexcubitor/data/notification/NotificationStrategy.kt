/*
 * Contract for turning a RiskLevel into notification decisions: whether to post, sound or vibrate,
 * and which importance value and RGB color to use.
 */
package com.example.carissaexcubitor.data.notification

import com.example.carissaexcubitor.domain.model.RiskLevel

/**
 * PATRÓN STRATEGY: Define diferentes estrategias de notificación.
 */
interface NotificationStrategy {
    fun shouldNotify(riskLevel: RiskLevel): Boolean
    fun shouldPlaySound(riskLevel: RiskLevel): Boolean
    fun shouldVibrate(riskLevel: RiskLevel): Boolean
    fun getPriority(riskLevel: RiskLevel): Int
    fun getColor(riskLevel: RiskLevel): Int
}
