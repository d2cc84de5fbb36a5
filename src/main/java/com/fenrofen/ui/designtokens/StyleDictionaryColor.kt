package com.fenrofen.ui.designtokens

import androidx.compose.ui.graphics.Color

/**
 * Neutral colour tokens. The number names the step of the neutral scale (cero is white, mil is
 * black); the _0d7 variants are the same colour at 0.7 opacity.
 */
object StyleDictionaryColor {
    val color_neutral_cero = Color(0xFFFFFFFF)
    val color_neutral_cero_0d7 = Color(0xB3FFFFFF)
    val color_neutral_ochocientos = Color(0xFF333333)
    val color_neutral_novecientos = Color(0xFF1A1A1A)
    val color_neutral_mil = Color(0xFF000000)
    val color_neutral_mil_0d7 = Color(0xB3000000)
    val color_primary = Color(0xFFE1251B)
}
