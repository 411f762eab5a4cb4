package com.example.carissaexcubitor.domain.usecase

import android.os.Build

import com.example.carissaexcubitor.domain.model.PatchStatus
import com.example.carissaexcubitor.domain.model.SecurityPatchInfo

import java.util.Calendar

import javax.inject.Inject

import timber.log.Timber

// Analizador de parche de seguridad de Android
// Determina el estado de actualización del parche de seguridad
class SecurityPatchAnalyzer @Inject constructor() {
    
    /**
     * Analiza el parche de seguridad actual del dispositivo
     */
    fun analyzePatch(): SecurityPatchInfo {
        // If SECURITY_PATCH is null, the fixed default date is analysed in its place.
        val securityPatch = Build.VERSION.SECURITY_PATCH ?: "2024-01-01"
        return analyzePatchDate(securityPatch)
    }
    
    /**
     * Analiza una fecha de parche de seguridad específica
     * @param patchDate Fecha del parche en formato "yyyy-MM-dd"
     * @return SecurityPatchInfo con el análisis
     */
    fun analyzePatchDate(patchDate: String): SecurityPatchInfo {
        val monthsOld = calculateMonthsSince(patchDate)
        
        // Bounds are inclusive: 0–1 months is UPDATED, 2–3 is OUTDATED, 4 or more is CRITICAL.
        val status = when {
            monthsOld <= 1 -> PatchStatus.UPDATED
            monthsOld <= 3 -> PatchStatus.OUTDATED
            else -> PatchStatus.CRITICAL
        }
        
        return SecurityPatchInfo(
            androidVersion = Build.VERSION.RELEASE ?: "Unknown",
            apiLevel = Build.VERSION.SDK_INT,
            securityPatchDate = patchDate,
            monthsOld = monthsOld,
            status = status
        )
    }
    
    /**
     * Calcula los meses transcurridos desde una fecha de parche
     */
    private fun calculateMonthsSince(patchDate: String): Int {
        return try {
            // Only year and month are used; the day part is required to exist but never parsed, so
            // "2024-03-31" and "2024-03-01" give the same age.
            val parts = patchDate.split("-")
            if (parts.size != 3) {
                Timber.w("Invalid patch date format: $patchDate")
                // A malformed date gives 0 months, which the caller rates as UPDATED.
                return 0
            }
            
            val patchYear = parts[0].toInt()
            val patchMonth = parts[1].toInt()
            
            val now = Calendar.getInstance()
            val currentYear = now.get(Calendar.YEAR)
            val currentMonth = now.get(Calendar.MONTH) + 1 // Calendar es 0-indexed
            
            // Example: patch 2023-11 checked in 2024-02 gives 1*12 + (2 - 11) = 3 months.
            val yearsDiff = currentYear - patchYear
            val monthsDiff = currentMonth - patchMonth
            
            val totalMonths = yearsDiff * 12 + monthsDiff
            
            // Retornar al menos 0 (no meses negativos)
            maxOf(0, totalMonths)
        } catch (e: Exception) {
            // A non-numeric year or month throws NumberFormatException here and is also reported
            // as 0 months.
            Timber.e(e, "Error calculating months since patch: $patchDate")
            0
        }
    }
}
