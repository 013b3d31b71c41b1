package com.restaurant.whatsappai.ui.theme

import androidx.compose.ui.unit.dp

/**
 * App-wide layout constants.
 */
object AppDimens {
    /** Screen padding */
    val ScreenPadding = 12.dp

    /** Card inner content padding */
    val CardPadding = 12.dp

    /** Spacing between sections */
    val SectionSpacing = 8.dp
}
