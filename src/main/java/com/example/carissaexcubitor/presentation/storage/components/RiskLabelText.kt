package com.example.carissaexcubitor.presentation.storage.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.carissaexcubitor.domain.model.SuspiciousDownloadInfo

/**
 * Renders the risk level of one suspicious download as a small bold label; text and colour both
 * come from the same riskLevel, so label and colour always agree.
 */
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
