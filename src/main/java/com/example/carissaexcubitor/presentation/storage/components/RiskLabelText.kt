/*
 * Shows a small bold badge naming a suspicious download's risk level. The class keeps the download
 * and passes its riskLevel to two helpers, one for the text and one for the color. getRiskColor is
 * marked @Composable, so it can only be called during composition. getRiskLabel is a plain
 * function and can be used anywhere.
 */
package com.example.carissaexcubitor.presentation.storage.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.carissaexcubitor.domain.model.RiskLevel
import com.example.carissaexcubitor.domain.model.SuspiciousDownloadInfo
import com.example.carissaexcubitor.ui.theme.CyberCyan
import com.example.carissaexcubitor.ui.theme.errorColor
import com.example.carissaexcubitor.ui.theme.orangeColor
import com.example.carissaexcubitor.ui.theme.warningColor

class RiskLabelText(private val file: SuspiciousDownloadInfo) {
    @Composable
    operator fun invoke() {
        Text(
            text = getRiskLabel(file.riskLevel),
            style = MaterialTheme.typography.labelSmall,
            color = getRiskColor(file.riskLevel),
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
            fontWeight = FontWeight.Bold,
        )
    }
}

/** Etiqueta del nivel de riesgo, en mayúsculas como las insignias. */
fun getRiskLabel(riskLevel: RiskLevel): String = when (riskLevel) {
    // Every RiskLevel case is listed with no else branch, so a new level will not compile until it
    // gets a label; HIGH, for example, gives ALTO.
    RiskLevel.CRITICAL -> "CRÍTICO"
    RiskLevel.HIGH -> "ALTO"
    RiskLevel.MEDIUM -> "MEDIO"
    RiskLevel.LOW -> "BAJO"
}

@Composable
fun getRiskColor(riskLevel: RiskLevel): Color = when (riskLevel) {
    RiskLevel.CRITICAL -> errorColor()
    RiskLevel.HIGH -> orangeColor()
    RiskLevel.MEDIUM -> warningColor()
    // LOW uses the fixed CyberCyan value, while the other three levels get their color from
    // function calls.
    RiskLevel.LOW -> CyberCyan
}
