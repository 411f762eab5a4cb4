package com.example.carissaexcubitor.presentation.testing

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Android
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.InsertChart
import androidx.compose.material.icons.filled.Science
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Shared composable lambdas of the junk generator test screen.
internal object `ComposableSingletons$JunkGeneratorTestScreenKt` {
  /**
   * A null contentDescription leaves the icon out of accessibility announcements. The text next to
   * it carries the meaning.
   */
  internal val lambda_1: @Composable () -> Unit = @Composable {
    Icon(
      imageVector = Icons.Default.Science,
      contentDescription = null,
    )
  }

  internal val lambda_2: @Composable () -> Unit = @Composable {
    Button(
      onClick = {  },
      enabled = !false,
      modifier = Modifier
        .fillMaxWidth(),
    ) {
      Icon(
        imageVector = Icons.Default.Build,
        contentDescription = null,
      )
      // The 12 dp spacer keeps the icon and the label apart inside the button's row.
      Spacer(Modifier.width(12.dp))
      Text("GENERAR DATOS DE PRUEBA")
    }
  }

  /**
   * The total line is a fixed literal, so it has to be edited by hand whenever a row changes. The
   * four rows add up to 120 + 4 + 2 + 2 = 128 files and 45 + 28 + 180 + 12.5 = 265.5 MB, which is
   * shown rounded as ~265 MB.
   */
  internal val lambda_3: @Composable ColumnScope.() -> Unit = @Composable {
    Column(
      modifier = Modifier
        .fillMaxWidth()
        .padding(20.dp),
      verticalArrangement = Arrangement.spacedBy(16.dp),
      horizontalAlignment = Alignment.Start,
    ) {
      Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
      ) {
        // A fixed green tint is used here rather than a theme color, so the check mark looks the
        // same in light and dark schemes.
        Icon(
          imageVector = Icons.Default.CheckCircle,
          contentDescription = null,
          modifier = Modifier
            .size(18.dp),
          tint = Color(0xFF4CAF50),
        )
        Text(
          text = "Se generaron los siguientes archivos:",
          color = MaterialTheme.colorScheme.onSurface,
          fontWeight = FontWeight.Bold,
          style = MaterialTheme.typography.bodyMedium,
        )
      }
      FileTypeInfo(
        icon = Icons.Default.DeleteOutline,
        title = "Archivos Basura",
        count = "~120 archivos",
        size = "~45 MB",
        description = "En /Downloads y caché de apps",
      )
      FileTypeInfo(
        icon = Icons.Default.Android,
        title = "Instaladores Reales (APKs)",
        count = "4 archivos",
        size = "~28 MB",
        description = "Múltiples versiones y nombres",
      )
      FileTypeInfo(
        icon = Icons.Default.InsertChart,
        title = "Descargas Grandes",
        count = "2 archivos",
        size = "~180 MB",
        description = "Archivos > 100 MB en Download",
      )
      FileTypeInfo(
        icon = Icons.Default.Warning,
        title = "Archivos Peligrosos",
        count = "2 archivos",
        size = "~12.5 MB",
        description = "Simulados (Seguros para borrar)",
      )
      // The outline color at 20% alpha gives a faint separator above the total.
      HorizontalDivider(color = MaterialTheme.colorScheme.outline.copy(alpha = 0.2f))
      Text(
        text = "Total aproximado: ~265 MB en 128 archivos",
        color = MaterialTheme.colorScheme.primary,
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.labelSmall.copy(letterSpacing = 1.sp),
      )
    }
  }

  /**
   * This header row matches the one inside lambda_5, but the icon has no explicit tint. It
   * therefore takes the surrounding content color instead of the primary color.
   */
  internal val lambda_4: @Composable RowScope.() -> Unit = @Composable {
    Icon(
      imageVector = Icons.Default.Description,
      contentDescription = null,
      modifier = Modifier
        .size(24.dp),
    )
    Text(
      text = "Archivos que se generarán:",
      color = MaterialTheme.colorScheme.onSurface,
      fontWeight = FontWeight.Bold,
      style = MaterialTheme.typography.titleSmall,
    )
  }

  /**
   * This shows the same four categories as lambda_3, with shorter titles and descriptions. The
   * counts, sizes and total are repeated literally, so both blocks must be kept in step.
   */
  internal val lambda_5: @Composable ColumnScope.() -> Unit = @Composable {
    Column(
      modifier = Modifier
        .fillMaxWidth()
        .padding(20.dp),
      verticalArrangement = Arrangement.spacedBy(16.dp),
      horizontalAlignment = Alignment.Start,
    ) {
      Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
      ) {
        Icon(
          imageVector = Icons.Default.Description,
          contentDescription = null,
          modifier = Modifier
            .size(24.dp),
          tint = MaterialTheme.colorScheme.primary,
        )
        Text(
          text = "Archivos que se generarán:",
          color = MaterialTheme.colorScheme.onSurface,
          fontWeight = FontWeight.Bold,
          style = MaterialTheme.typography.titleSmall,
        )
      }
      FileTypeInfo(
        icon = Icons.Default.DeleteOutline,
        title = "Basura",
        count = "~120 archivos",
        size = "~45 MB",
        description = "Caché temporal",
      )
      FileTypeInfo(
        icon = Icons.Default.Android,
        title = "APKs",
        count = "4 archivos",
        size = "~28 MB",
        description = "Instaladores",
      )
      FileTypeInfo(
        icon = Icons.Default.InsertChart,
        title = "Descargas Grandes",
        count = "2 archivos",
        size = "~180 MB",
        description = "> 100 MB",
      )
      FileTypeInfo(
        icon = Icons.Default.Warning,
        title = "Peligrosos",
        count = "2 archivos",
        size = "~12.5 MB",
        description = "Simulados",
      )
      HorizontalDivider(color = MaterialTheme.colorScheme.outline.copy(alpha = 0.2f))
      Text(
        text = "Total aproximado: ~265 MB en 128 archivos",
        color = MaterialTheme.colorScheme.primary,
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.labelSmall.copy(letterSpacing = 1.sp),
      )
    }
  }

  /**
   * The ColumnScope receiver means the caller places this text inside a column, such as a dialog
   * body.
   */
  internal val lambda_6: @Composable ColumnScope.() -> Unit = @Composable {
    Text(
      text = "¿Estás seguro de que deseas generar estos datos de prueba?",
      color = MaterialTheme.colorScheme.onSurface,
    )
  }
}
