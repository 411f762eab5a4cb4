package com.example.carissaexcubitor.domain.usecase

import com.example.carissaexcubitor.domain.model.MilestoneInfo
import com.example.carissaexcubitor.domain.model.Threat

import javax.inject.Inject

import timber.log.Timber

// Calculador de racha de días sin amenazas graves
// Implementa algoritmo para calcular streak actual, mejor racha y próximos hitos
class StreakCalculator @Inject constructor() {
    
    /**
     * Calcula la racha actual de días sin amenazas graves
     * @param lastSevereThreat Última amenaza grave registrada o null si no hay
     * @param appInstallDate Timestamp de instalación de la app
     * @return Días consecutivos sin amenazas graves
     */
    fun calculateCurrentStreak(
        lastSevereThreat: Threat?,
        appInstallDate: Long
    ): Int {
        // Counts whole days since the last severe threat, or since install when there is none.
        return if (lastSevereThreat == null) {
            // Sin amenazas graves, calcular días desde instalación
            daysSince(appInstallDate)
        } else {
            // Calcular días desde última amenaza grave
            daysSince(lastSevereThreat.timestamp)
        }
    }
    
    /**
     * Obtiene la mejor racha histórica
     * Calcula la racha más larga entre amenazas graves consecutivas
     */
    fun calculateBestStreak(
        allSevereThreats: List<Threat>,
        appInstallDate: Long
    ): Int {
        // With no severe threats the best streak is the whole time since install.
        if (allSevereThreats.isEmpty()) {
            return daysSince(appInstallDate)
        }
        
        return try {
            // Sorting first makes each gap below the distance between chronologically adjacent
            // threats.
            val sortedThreats = allSevereThreats.sortedBy { it.timestamp }
            val gaps = mutableListOf<Int>()
            
            // Gap desde instalación hasta primera amenaza
            gaps.add(daysBetween(appInstallDate, sortedThreats.first().timestamp))
            
            // Gaps entre amenazas consecutivas
            for (i in 0 until sortedThreats.size - 1) {
                val gap = daysBetween(sortedThreats[i].timestamp, sortedThreats[i + 1].timestamp)
                gaps.add(gap)
            }
            
            // Gap desde última amenaza hasta ahora (racha actual potencial)
            gaps.add(daysSince(sortedThreats.last().timestamp))
            
            // Retornar el gap más largo
            gaps.maxOrNull() ?: 0
        } catch (e: Exception) {
            Timber.e(e, "Error calculating best streak")
            0
        }
    }
    
    /**
     * Calcula el próximo hito de racha
     * @param currentStreak Racha actual en días
     * @return MilestoneInfo con próximo hito y progreso
     */
    fun getNextMilestone(currentStreak: Int): MilestoneInfo {
        val milestones = listOf(7, 30, 50, 100, 365)
        // The first milestone strictly above the streak is chosen, so a streak of exactly 7
        // targets 30.
        val nextMilestone = milestones.firstOrNull { it > currentStreak }
        
        // Example: a streak of 12 targets 30, with 18 days remaining and 40 percent progress.
        return if (nextMilestone != null) {
            MilestoneInfo(
                targetDays = nextMilestone,
                daysRemaining = nextMilestone - currentStreak,
                progressPercentage = ((currentStreak.toFloat() / nextMilestone) * 100).toInt()
            )
        } else {
            // Ya superó todos los hitos
            MilestoneInfo(
                targetDays = 365,
                daysRemaining = 0,
                progressPercentage = 100
            )
        }
    }
    
    // Calcula días desde un timestamp hasta ahora
    private fun daysSince(timestamp: Long): Int {
        val diff = System.currentTimeMillis() - timestamp
        // Integer division truncates toward zero, so 47 hours counts as 1 day and a future
        // timestamp gives 0 or less.
        return (diff / (24 * 60 * 60 * 1000)).toInt()
    }
    
    // Calcula días entre dos timestamps
    private fun daysBetween(start: Long, end: Long): Int {
        val diff = end - start
        // A start after the end gives a negative or zero count; there is no clamping.
        return (diff / (24 * 60 * 60 * 1000)).toInt()
    }
}
