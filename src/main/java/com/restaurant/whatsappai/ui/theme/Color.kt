package com.restaurant.whatsappai.ui.theme

import androidx.compose.ui.graphics.Color

/** Green - Primary brand color */
val PrimaryGreen = Color(0xFF388E3C)

/** Lighter variant of the primary green */
val PrimaryGreenLight = Color(0xFF66BB6A)

/** Orange - Secondary accent */
val SecondaryOrange = Color(0xFFF57C00)

/** Off-white background */
val BackgroundLight = Color(0xFFF8F9FA)

/** Dark mode background */
val BackgroundDark = Color(0xFF121212)

/** Pure white surface */
val SurfaceLight = Color(0xFFFFFFFF)

/** Surface variant */
val SurfaceVariantLight = Color(0xFFF1F3F4)

/** Dark mode surface */
val SurfaceDark = Color(0xFF1E1E1E)

/** Error red */
val ErrorRed = Color(0xFFD32F2F)

/** White text on colored surfaces */
val OnPrimary = Color(0xFFFFFFFF)

/** Secondary/muted text */
val TextSecondary = Color(0xFF6B7280)

/** Outline color */
val OutlineLight = Color(0xFFE5E7EB)
