/*
 * Draws an animated pulse of three circle outlines around one center. A single infinite transition
 * moves a progress value from 0 to 1 every 2.5 seconds. Each ring reads that value with its own
 * offset, so the rings grow and fade one after another in a steady loop.
 */
package com.example.carissaexcubitor.presentation.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun CyberPulseEffect(
    modifier: Modifier = Modifier,
    color: Color,
    isActive: Boolean = true
) {
    // When inactive the function returns before creating the transition, so it draws nothing and
    // runs no animation.
    if (!isActive) return
    
    val infiniteTransition = rememberInfiniteTransition(label = "cyber_pulse")
    val progress by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(2500, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "progress"
    )
    
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        repeat(3) { ring ->
            val offset = ring * 0.33f
            // The wrap keeps each ring's phase in 0 to 1. For example, progress 0.8 on ring 2
            // gives 1.46 % 1 = 0.46, so that ring has scale 1.92 and alpha 0.324.
            val normalizedProgress = (progress + offset) % 1f
            // Scale runs from 1x to 3x of the 56dp circle. It is a drawing transform, so the
            // layout size stays 56dp and the larger rings can spill past their box.
            val scale = 1f + (normalizedProgress * 2.0f)
            val alpha = (1f - normalizedProgress) * 0.6f
            
            Box(
                modifier = Modifier
                    .size(56.dp)
                    .scale(scale)
                    .alpha(alpha)
                    .border(1.dp, color, CircleShape)
            )
        }
    }
}
