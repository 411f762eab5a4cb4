package com.example.carissaexcubitor.presentation.network

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Holds fixed composable lambdas as single shared values, so each one is created once, not again
 * on every recomposition.
 */
internal object ComposableSingletonsNetworkScreenV2Kt {
    /**
     * Sample header with Wi-Fi off but an SSID still given, which shows how the header handles
     * that mix of inputs.
     */
    val lambda_1: @Composable () -> Unit = {
        NetworkScreenHeader(
            isWifiEnabled = false,
            connectedSSID = "MiRed-5G",
            onSettingsClick = { }
        )
    }

    /**
     * Sample header with Wi-Fi on and a null SSID, the case where no network name is available.
     */
    val lambda_2: @Composable () -> Unit = {
        NetworkScreenHeader(isWifiEnabled = true, connectedSSID = null)
    }

    val lambda_3: @Composable () -> Unit = {
        FeatureNotSupportedContent()
    }

    val lambda_4: @Composable () -> Unit = {
        FeatureNotSupportedContent()
    }

    /**
     * A LazyItemScope item that emits nothing, so the item slot takes no space.
     */
    val lambda_5: @Composable LazyItemScope.() -> Unit = {
    }

    val lambda_6: @Composable LazyItemScope.() -> Unit = {
        EmptyStateView()
    }

    /**
     * Fixed sample values. The signal strength is a negative number, and the encryption string is
     * empty.
     */
    val lambda_7: @Composable LazyItemScope.() -> Unit = {
        WiFiNetworkItem(
            network = WiFiNetwork(
                ssid = "MiRed-5G",
                bssid = "AA:BB:CC:DD:EE:FF",
                ip = "192.168.1.100",
                signalStrength = -45,
                frequency = "5 GHz",
                encryption = ""
            ),
            isConnected = false
        )
    }

    /**
     * Same network as lambda_7, with only isConnected changed, so the two connection states can be
     * compared with all other data equal.
     */
    val lambda_8: @Composable LazyItemScope.() -> Unit = {
        WiFiNetworkItem(
            network = WiFiNetwork(
                ssid = "MiRed-5G",
                bssid = "AA:BB:CC:DD:EE:FF",
                ip = "192.168.1.100",
                signalStrength = -45,
                frequency = "5 GHz",
                encryption = ""
            ),
            isConnected = true
        )
    }

    // Open network warning card content
    val lambda_9: @Composable() (ColumnScope.() -> Unit) = { ->
        androidx.compose.foundation.layout.Row(
            modifier = androidx.compose.ui.Modifier
                .fillMaxWidth()
                .padding(20.dp),
            horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(16.dp),
            verticalAlignment = androidx.compose.ui.Alignment.Top
        ) {
            // The content description is null, so screen readers skip the icon. The title below
            // gives the warning in text.
            Icon(
                imageVector = Icons.Default.Warning,
                contentDescription = null,
                modifier = Modifier.size(40.dp),
                tint = MaterialTheme.colorScheme.error
            )
            // Weight 1f gives this column the row width left after the 40 dp icon and the 16 dp
            // gap, so long text wraps instead of pushing the icon off screen.
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = androidx.compose.ui.Alignment.Start,
                verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(12.dp)
            ) {
                Text(
                    text = "Red Abierta Detectada",
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.onErrorContainer
                )
                Text(
                    text = "Tus datos pueden ser interceptados. Evita:",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onErrorContainer
                )
                // The 12 dp start padding indents the list of risky activities under the sentence
                // that introduces them.
                Column(
                    modifier = Modifier.padding(start = 12.dp),
                    horizontalAlignment = androidx.compose.ui.Alignment.Start,
                    verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(8.dp)
                ) {
                    SecurityWarningItem(text = "Transacciones bancarias")
                    SecurityWarningItem(text = "Inicio de sesi\u00f3n en apps")
                    SecurityWarningItem(text = "Compartir informaci\u00f3n sensible")
                }
                // The 8 dp top padding adds to the column's 12 dp spacing, which sets the VPN hint
                // further apart from the list.
                Text(
                    text = "Considera usar una VPN para cifrar tu conexi\u00f3n",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.primary,
                    modifier = Modifier.padding(top = 8.dp),
                    fontWeight = FontWeight.Medium,
                )
            }
        }
    }
}
