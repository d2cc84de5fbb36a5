/*
 * Border width token: a 1 dp stroke shared by the outlined buttons and the avatar ring.
 */
package com.fenrofen.ui.designtokens

import androidx.compose.ui.unit.dp

object StyleDictionaryBorders {
    val icon_thin_width = 1.dp
}
