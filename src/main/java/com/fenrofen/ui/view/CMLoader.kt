/*
 * Loading spinner: a circular progress indicator at the extra-large icon size in the primary red.
 */
package com.fenrofen.ui.view

import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.fenrofen.ui.designtokens.StyleDictionaryColor
import com.fenrofen.ui.designtokens.size_icon_xl

/**
 * The app's loading spinner.
 */
@Composable
fun CMLoader() {
    // No progress value is passed, so it spins without end until it is removed from the
    // composition.
    CircularProgressIndicator(
        modifier = Modifier.size(size_icon_xl),
        color = StyleDictionaryColor.color_primary
    )
}
