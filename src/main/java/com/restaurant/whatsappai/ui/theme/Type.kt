/*
 * Defines the app's text styles: one font family built from four bundled weights, and a Material 3
 * Typography that applies it to six text roles. Each style's fontWeight selects the matching Font
 * entry from the family; for example, titleMedium at Medium resolves to the medium resource. Roles
 * left out here keep the Material 3 defaults.
 */
package com.restaurant.whatsappai.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.restaurant.whatsappai.R

/**
 * Plus Jakarta Sans, loaded from bundled font resources.
 */
val ShopDeskFontFamily = FontFamily(
    Font(R.font.plus_jakarta_sans_regular, FontWeight.Normal),
    Font(R.font.plus_jakarta_sans_medium, FontWeight.Medium),
    Font(R.font.plus_jakarta_sans_semibold, FontWeight.SemiBold),
    Font(R.font.plus_jakarta_sans_bold, FontWeight.Bold),
)

/**
 * Line heights run about 1.3 to 1.5 times the font size, as in bodyLarge's 15.sp text on 22.sp
 * lines. labelLarge and bodyMedium share the same 13/18 metrics and differ only in weight.
 */
val Typography = Typography(
    headlineLarge = TextStyle(
        fontFamily = ShopDeskFontFamily,
        fontWeight = FontWeight.SemiBold,
        fontSize = 22.sp,
        lineHeight = 28.sp,
    ),
    bodyLarge = TextStyle(
        fontFamily = ShopDeskFontFamily,
        fontWeight = FontWeight.Normal,
        fontSize = 15.sp,
        lineHeight = 22.sp,
    ),
    labelLarge = TextStyle(
        fontFamily = ShopDeskFontFamily,
        fontWeight = FontWeight.Medium,
        fontSize = 13.sp,
        lineHeight = 18.sp,
    ),
    bodyMedium = TextStyle(
        fontFamily = ShopDeskFontFamily,
        fontWeight = FontWeight.Normal,
        fontSize = 13.sp,
        lineHeight = 18.sp,
    ),
    titleMedium = TextStyle(
        fontFamily = ShopDeskFontFamily,
        fontWeight = FontWeight.Medium,
        fontSize = 15.sp,
        lineHeight = 20.sp,
    ),
    titleLarge = TextStyle(
        fontFamily = ShopDeskFontFamily,
        fontWeight = FontWeight.Medium,
        fontSize = 18.sp,
        lineHeight = 24.sp,
    ),
)
