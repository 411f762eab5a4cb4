package com.example.carissaexcubitor.domain.usecase

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material.icons.filled.Warning
import androidx.compose.ui.graphics.vector.ImageVector

import com.example.carissaexcubitor.domain.model.ActivityItem
import com.example.carissaexcubitor.domain.model.ActivitySeverity
import com.example.carissaexcubitor.domain.model.ActivityType
import com.example.carissaexcubitor.domain.model.ScanHistory
import com.example.carissaexcubitor.domain.model.Threat

import javax.inject.Inject

// Use case para construir timeline de actividad reciente (últimos 7 días)
// Combina escaneos y amenazas en una lista ordenada cronológicamente
class ActivityTimelineBuilder @Inject constructor() {
    
    /**
     * Construye timeline de actividad combinando escaneos y amenazas
     * 
     * @param scans Historial de escaneos
     * @param threats Lista de amenazas
     * @return Lista de ActivityItem ordenada por timestamp descendente (últimos 10)
     */
    fun buildTimeline(
        scans: List<ScanHistory>,
        threats: List<Threat>
    ): List<ActivityItem> {
        // The constant is Int arithmetic: 7*24*60*60*1000 = 604,800,000, which fits in Int, so
        // there is no overflow before it is subtracted from the Long.
        val sevenDaysAgo = System.currentTimeMillis() - (7 * 24 * 60 * 60 * 1000)
        
        // Combinar escaneos y amenazas en items de actividad
        val activities = scans.filter { it.timestamp >= sevenDaysAgo }.map { scan ->
            ActivityItem(
                timestamp = scan.timestamp,
                type = ActivityType.SCAN,
                title = "Escaneo ${scan.scanType.name.lowercase()} completado",
                subtitle = "${scan.threatsFound} amenazas encontradas",
                icon = if (scan.threatsFound > 0) Icons.Default.Warning else Icons.Default.CheckCircle,
                severity = if (scan.threatsFound > 0) ActivitySeverity.WARNING else ActivitySeverity.SUCCESS
            )
        } + threats.filter { it.timestamp >= sevenDaysAgo }.map { threat ->
            ActivityItem(
                timestamp = threat.timestamp,
                type = ActivityType.THREAT,
                title = threat.name,
                subtitle = if (threat.isResolved) "Resuelto" else "Activo",
                icon = if (threat.isSevere) Icons.Default.ErrorOutline else Icons.Default.Warning,
                severity = if (threat.isSevere) ActivitySeverity.CRITICAL else ActivitySeverity.WARNING
            )
        }
        
        // Ordenar por timestamp descendente y tomar últimos 10
        return activities.sortedByDescending { it.timestamp }.take(10)
    }
}
