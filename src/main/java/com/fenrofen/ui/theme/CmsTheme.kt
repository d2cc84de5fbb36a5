/*
 * Maps the colour tokens onto a Material dark palette and wraps Compose content in it.
 */
package com.fenrofen.ui.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.runtime.Composable
import com.fenrofen.ui.designtokens.StyleDictionaryColor

/**
 * Any colour not set here keeps the darkColors default. Primary is the red token, background is
 * black, surface is near-black, and text on all three is white.
 */
private val CmsColors = darkColors(
    primary = StyleDictionaryColor.color_primary,
    background = StyleDictionaryColor.color_neutral_mil,
    surface = StyleDictionaryColor.color_neutral_novecientos,
    onPrimary = StyleDictionaryColor.color_neutral_cero,
    onBackground = StyleDictionaryColor.color_neutral_cero,
    onSurface = StyleDictionaryColor.color_neutral_cero
)

/**
 * The app's dark theme for Compose screens: black background, neutral surfaces, white text.
 */
@Composable
fun CmsTheme(content: @Composable () -> Unit) {
    MaterialTheme(colors = CmsColors, content = content)
}
