/*
 * Supplies the app's Material 3 theme, built from a fixed light color scheme from the shared
 * palette and the app Typography. It also paints the hosting window's status bar to match the
 * background.
 */
package com.restaurant.whatsappai.ui.theme

import android.app.Activity
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

private val LightColorScheme = lightColorScheme(
    primary = PrimaryGreen,
    onPrimary = OnPrimary,
    secondary = SecondaryOrange,
    background = BackgroundLight,
    surface = SurfaceLight,
    onSurface = Color(0xFF1F2937),
    surfaceVariant = SurfaceVariantLight,
    onSurfaceVariant = TextSecondary,
    error = ErrorRed,
    outline = OutlineLight
)

@Composable
fun RestaurantWhatsAppAITheme(
    darkTheme: Boolean = false,
    content: @Composable () -> Unit
) {
    // Always use light theme
    val colorScheme = LightColorScheme
    
    // Set status bar color
    val view = LocalView.current
    // Layout previews run in edit mode without a real Activity window, so the window changes are
    // skipped there.
    if (!view.isInEditMode) {
        SideEffect {
            // Assumes the view's context is an Activity; any other context makes this cast throw.
            val window = (view.context as Activity).window
            window.statusBarColor = colorScheme.background.toArgb()
            // Requests dark status bar icons, since the bar is painted with the light background.
            WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = true
        }
    }

    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography,
        content = content
    )
}
