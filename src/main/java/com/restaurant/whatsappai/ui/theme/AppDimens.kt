package com.restaurant.whatsappai.ui.theme

import androidx.compose.ui.unit.dp

/**
 * App-wide layout constants.
 */
object AppDimens {
    /** Screen padding */
    val screenPadding = 12.dp

    /** Card inner content padding */
    val cardPadding = 12.dp

    /** Spacing between sections */
    val sectionSpacing = 8.dp
}
