package com.example.carissaexcubitor.presentation.storage.components

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.carissaexcubitor.domain.model.CleaningCategory
import com.example.carissaexcubitor.domain.model.CleaningType
import com.example.carissaexcubitor.domain.model.toReadableSize
import com.example.carissaexcubitor.presentation.components.AnimationConfig

import kotlinx.coroutines.delay

import timber.log.Timber

/**
 * CleaningToolsGrid - Cuadrícula de categorías de limpieza
 *
 * Muestra categorías de limpieza en círculos con iconos emoji.
 * Cada círculo tiene un color por categoría y muestra el nombre e información del tamaño.
 *
 * @param categories Lista de categorías de limpieza con su información
 * @param onCleanClick Callback cuando se hace clic en una categoría
 * @param modifier Modificador opcional
 */
@Composable
fun CleaningToolsGrid(
    categories: List<CleaningCategory>,
    onCleanClick: (CleaningCategory) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Título
        Text(
            text = "LIMPIEZA POR CATEGORÍA",
            modifier = Modifier.padding(bottom = 12.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium
        )

        // Card contenedor sin bordes
        Card(
            modifier = Modifier
                .fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surface
            ),
            elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Dividir en filas de 3 items cada una
                categories.chunked(3).forEach { rowCategories ->
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceEvenly,
                        verticalAlignment = Alignment.Top
                    ) {
                        // The stagger comes from the item's position in the full list, not in its
                        // row. For example, the fifth category waits 4 * 50 = 200 ms. indexOf
                        // finds the first equal element, so duplicate categories share the earlier
                        // delay, and the lookup is linear in list size for every item.
                        rowCategories.forEach { category ->
                            CategoryCircleItem(
                                category = category,
                                onCleanClick = { onCleanClick(category) },
                                modifier = Modifier.weight(1f),
                                animationDelay = categories.indexOf(category) * 50 // 50ms delay escalonado
                            )
                        }

                        // Rellenar espacios vacíos si la fila no tiene 3 items
                        repeat(3 - rowCategories.size) {
                            // Padding with weighted spacers keeps each item one third of the row
                            // width. A last row of 1 or 2 items then lines up under the columns
                            // above instead of stretching.
                            Spacer(modifier = Modifier.weight(1f))
                        }
                    }

                    // Espacio vertical entre filas
                    if (categories.indexOf(rowCategories.last()) < categories.lastIndex) {
                        Spacer(modifier = Modifier.height(16.dp))
                    }
                }
            }
        }
    }
}

/**
 * CategoryCircleItem - Elemento circular de categoría
 * Muestra un círculo con emoji, nombre debajo y tamaño estimado
 * Animaciones avanzadas: entrada, clic, y estados deshabilitados
 */
@Composable
private fun CategoryCircleItem(
    category: CleaningCategory,
    onCleanClick: () -> Unit,
    modifier: Modifier = Modifier,
    animationDelay: Int = 0
) {
    // Animación de entrada al aparecer (fade in + scale)
    var visible by remember { mutableStateOf(false) }
    // Keyed on Unit, so the entrance delay runs once per item while it stays in composition; a new
    // animationDelay passed later is ignored.
    LaunchedEffect(Unit) {
        delay(animationDelay.toLong())
        visible = true
    }

    // Items start at 0.8 scale and 0 alpha, so before visible flips they take their full layout
    // space but are invisible.
    val scale by animateFloatAsState(
        targetValue = if (visible) 1f else 0.8f,
        animationSpec = spring(
            dampingRatio = Spring.DampingRatioMediumBouncy,
            stiffness = Spring.StiffnessLow
        ),
        label = "item_entrance"
    )

    // The fade uses a fixed tween while the scale uses a low-stiffness spring, so the item can be
    // fully opaque before its bounce settles.
    val alpha by animateFloatAsState(
        targetValue = if (visible) 1f else 0f,
        animationSpec = tween(
            durationMillis = AnimationConfig.medium
        ),
        label = "item_alpha"
    )

    // Animación de bounce en el clic (whole column)
    var clicked by remember { mutableStateOf(false) }
    // clicked resets itself in finishedListener, so each tap shrinks to 0.9 and springs back. The
    // listener also fires when the return to 1 ends, where setting false again does nothing.
    val clickScale by animateFloatAsState(
        targetValue = if (clicked) 0.9f else 1f,
        animationSpec = spring(
            dampingRatio = Spring.DampingRatioMediumBouncy
        ),
        label = "click_bounce",
        finishedListener = { clicked = false }
    )

    // Estilo visual para categorías vacías
    val isEmpty = category.totalSize == 0L && category.fileCount == 0

    Column(
        modifier = modifier
            .padding(horizontal = 4.dp, vertical = 4.dp)
            .scale(scale * clickScale) // Combinar scale de entrada + click bounce
            .alpha(alpha)
            .clickable(enabled = !isEmpty) { // Deshabilitar si está vacío
                // clickable(enabled = false) already blocks taps on empty items, so the else
                // branch only runs if isEmpty changes between the enabled check and the lambda.
                if (!isEmpty) {
                    clicked = true
                    Timber.d("CategoryCircleItem clicked: ${category.type.displayName}")
                    onCleanClick()
                } else {
                    Timber.d("CategoryCircleItem is empty, click disabled: ${category.type.displayName}")
                }
            },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // === CÍRCULO CON COLOR CONDICIONAL BASADO EN ESTADO VACÍO ===
        Box(
            modifier = Modifier
                .size(64.dp)
                .clip(CircleShape)
                .background(
                    color = getCategoryColor(category.type).copy(
                        alpha = if (isEmpty) 0.3f else 1f // Más transparente si está vacío
                    )
                ),
            contentAlignment = Alignment.Center
        ) {
            // Indicador visual de "0" para categorías vacías
            if (isEmpty) {
                // The box is clipped to a circle, so the badge is moved 6.dp in from the corner
                // to stay inside it.
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .offset(x = (-6).dp, y = 6.dp)
                        .size(20.dp)
                        .background(
                            color = Color.Gray.copy(alpha = 0.4f),
                            shape = CircleShape
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "0",
                        color = Color.White,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }

            // Emoji centrado
            Text(
                text = category.icon,
                fontSize = 32.sp
            )
        }

        Spacer(modifier = Modifier.height(8.dp))

        // === NOMBRE DE CATEGORÍA ===
        Text(
            text = category.displayName,
            modifier = Modifier.widthIn(max = 90.dp),
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )

        Spacer(modifier = Modifier.height(4.dp))

        // === TAMAÑO CALCULADO CON COLOR CONDICIONAL ===
        Text(
            text = toReadableSize(category.totalSize),
            color = MaterialTheme.colorScheme.onSurfaceVariant.copy(
                alpha = if (category.totalSize == 0L) 0.4f else 1f
            ),
            fontSize = 11.sp,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Obtener color para categoría
 */
@Composable
private fun getCategoryColor(type: CleaningType): Color = when (type) {
    // JUNK and LARGE_FILES share the same blue, and DUPLICATES and UNUSED_APPS are both orange
    // shades. Colour alone does not tell those categories apart.
    CleaningType.JUNK -> Color(0xFF2196F3)           // Azul - Basura
    CleaningType.DUPLICATES -> Color(0xFFFF9800)     // Naranja - Duplicados
    CleaningType.APKS -> Color(0xFF66BB6A)           // Verde - APKs
    CleaningType.UNUSED_APPS -> Color(0xFFFFA726)  // Naranja claro - Apps Unused
    CleaningType.OLD_DOWNLOADS -> Color(0xFFE91E63)   // Rosa - Downloads viejos
    CleaningType.LARGE_FILES -> Color(0xFF2196F3)    // Azul - Archivos grandes
    CleaningType.CACHE -> Color(0xFF00BCD4)          // Cyan - Cache
    CleaningType.TEMP_FILES -> Color(0xFF9E9E9E)     // Gris - Temporales
    CleaningType.DANGEROUS_DOWNLOADS -> Color(0xFFF44336) // Rojo - Peligrosas
}

/**
 * Obtener color de fondo para categoría (color de la categoría con 20% opacidad)
 */
@Composable
private fun getCategoryBackgroundColor(type: CleaningType): Color = getCategoryColor(type).copy(alpha = 0.2f)

/**
 * Obtener color de acento para icono del badge
 */
@Composable
private fun getCategoryAccentColor(type: CleaningType): Color = when (type) {
    // These accent colours are separate from getCategoryColor, so the same type can use different
    // hues in the two places (APKS is green there and blue here).
    CleaningType.JUNK -> Color(0xFF546E7A)           // #546E7A - Gris azulado
    CleaningType.DUPLICATES -> Color(0xFFFF9800)     // #FF9800 - Naranja
    CleaningType.APKS -> Color(0xFF2196F3)           // #2196F3 - Azul
    CleaningType.UNUSED_APPS -> Color(0xFF9C27B0)  // #9C27B0 - Púrpura
    CleaningType.OLD_DOWNLOADS -> Color(0xFF4CAF50)   // #4CAF50 - Verde
    CleaningType.LARGE_FILES -> Color(0xFFF44336)    // #F44336 - Rojo
    CleaningType.CACHE -> Color(0xFF00BCD4)          // #00BCD4 - Cyan
    CleaningType.TEMP_FILES -> Color(0xFF9E9E9E)     // #9E9E9E - Gris
    CleaningType.DANGEROUS_DOWNLOADS -> Color(0xFFF44336) // #F44336 - Rojo
}

/**
 * Obtener icono de acción según tipo de limpieza
 */
private fun getActionIcon(type: CleaningType): ImageVector = when (type) {
    // The when covers every CleaningType with no else branch, so adding an enum value stops
    // compilation until each of these mappings handles it.
    CleaningType.JUNK, CleaningType.CACHE, CleaningType.TEMP_FILES -> Icons.Default.Delete
    CleaningType.DUPLICATES, CleaningType.LARGE_FILES -> Icons.Default.Search
    CleaningType.APKS, CleaningType.OLD_DOWNLOADS -> Icons.Default.Delete
    CleaningType.UNUSED_APPS -> Icons.Default.Info
    CleaningType.DANGEROUS_DOWNLOADS -> Icons.Default.Warning
}

/**
 * Obtener texto de acción según tipo de limpieza
 */
private fun getActionText(type: CleaningType): String = when (type) {
    CleaningType.JUNK, CleaningType.CACHE, CleaningType.TEMP_FILES -> "LIMPIAR"
    CleaningType.DUPLICATES -> "ANALIZAR"
    CleaningType.APKS, CleaningType.OLD_DOWNLOADS -> "ELIMINAR"
    CleaningType.UNUSED_APPS, CleaningType.DANGEROUS_DOWNLOADS -> "REVISAR"
    CleaningType.LARGE_FILES -> "GESTIONAR"
}

/**
 * CleaningConfirmationDialog - Diálogo de confirmación para limpieza
 *
 * @param category Categoría a limpiar
 * @param onConfirm Callback cuando se confirma
 * @param onDismiss Callback cuando se cancela
 */
@Composable
fun CleaningConfirmationDialog(
    category: CleaningCategory,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    // Tapping outside or pressing back calls onDismiss, the same as Cancelar.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(
                onClick = onConfirm,
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFF00BFA5)
                )
            ) {
                Text("Limpiar")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text("Cancelar")
            }
        },
        title = {
            Text(
                text = "¿Limpiar ${category.type.displayName}?",
                fontWeight = FontWeight.Bold
            )
        },
        text = {
            Column {
                Text("Se eliminarán:")
                Spacer(modifier = Modifier.height(8.dp))

                Text(
                    text = "• ${category.fileCount} archivos",
                    fontSize = 14.sp
                )
                // The size is the estimate from totalSize at the moment the dialog is built, not a
                // measured result after deletion.
                Text(
                    text = "• ${toReadableSize(category.totalSize)} liberados",
                    fontSize = 14.sp
                )

                Spacer(modifier = Modifier.height(12.dp))

                Text(
                    text = category.description,
                    color = Color.Gray,
                    fontSize = 13.sp
                )
            }
        }
    )
}

/**
 * CleaningProgressDialog - Diálogo de progreso durante limpieza
 *
 * @param category Categoría que se está limpiando
 * @param progress Progreso (0.0 - 1.0)
 */
@Composable
fun CleaningProgressDialog(
    category: CleaningCategory,
    progress: Float
) {
    // The empty onDismissRequest and the empty confirm slot leave the dialog with no way to close
    // from the user side. It goes away only when the caller stops composing it.
    AlertDialog(
        onDismissRequest = { /* No se puede cancelar durante limpieza */ },
        confirmButton = { },
        title = {
            Text("Limpiando ${category.type.displayName}...")
        },
        text = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // progress is passed straight through with no clamping, so values outside 0..1
                // reach the indicator as given.
                CircularProgressIndicator(
                    progress = progress,
                    modifier = Modifier.size(60.dp),
                    color = Color(0xFF00BFA5)
                )

                Spacer(modifier = Modifier.height(16.dp))

                // toInt truncates toward zero. For example, 0.999 shows 99% and 1.0 shows 100%.
                Text("${(progress * 100).toInt()}%")
            }
        }
    )
}
