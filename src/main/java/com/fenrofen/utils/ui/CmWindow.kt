package com.fenrofen.utils.ui

import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The window a screen is drawn in: its size in dp and the orientation it had when it was read.
 */
class CmWindow(
    val widthDp: Dp,
    val heightDp: Dp,
    private val smallestWidthDp: Dp,
    private val orientation: Int
) {
    fun isLandscape(): Boolean = orientation == Configuration.ORIENTATION_LANDSCAPE

    /**
     * Tablets: the shorter side of the screen is at least 600 dp.
     */
    fun isLarge(): Boolean = smallestWidthDp >= LARGE_SMALLEST_WIDTH

    companion object {
        private val LARGE_SMALLEST_WIDTH = 600.dp
    }
}

/**
 * Read again whenever the configuration changes (rotation, resize), so callers get the new size.
 */
@Composable
fun rememberCmWindow(): CmWindow {
    val configuration = LocalConfiguration.current
    return remember(configuration) {
        CmWindow(
            widthDp = configuration.screenWidthDp.dp,
            heightDp = configuration.screenHeightDp.dp,
            smallestWidthDp = configuration.smallestScreenWidthDp.dp,
            orientation = configuration.orientation
        )
    }
}
