package com.example.carissaexcubitor.ui.theme

import androidx.compose.material3.Typography

// Tipografía de Material 3 por defecto
val Typography = Typography()
