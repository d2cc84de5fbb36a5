/*
 * Title bar of fixed height nav_sm: an optional back button followed by the title.
 */
package com.fenrofen.ui.view

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.draralor.imk.R
import com.fenrofen.ui.designtokens.StyleDictionaryColor
import com.fenrofen.ui.designtokens.margin_xs
import com.fenrofen.ui.designtokens.nav_sm
import com.fenrofen.ui.designtokens.size_icon_md

/**
 * Screen title bar; the back arrow is shown only when showBack is true and calls onBack.
 */
@Composable
fun Toolbar(
    showBack: Boolean,
    onBack: () -> Unit,
    title: String
) {
    // The height is fixed, so content taller than nav_sm does not grow the bar.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(nav_sm)
            .padding(horizontal = margin_xs),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // When showBack is false, the title starts right after the row padding plus its own start
        // padding.
        if (showBack) {
            // The IconButton's touch area is larger than the icon, so the back target is easier to
            // hit than its size suggests.
            IconButton(onClick = onBack) {
                Icon(
                    modifier = Modifier.size(size_icon_md),
                    painter = painterResource(id = R.drawable.ic_btn_back),
                    contentDescription = null,
                    tint = StyleDictionaryColor.color_neutral_cero
                )
            }
        }
        // Not weighted, but Row offers it the width left after the back button, so a long title is
        // still cut to one line.
        HeadingXS(
            modifier = Modifier.padding(start = margin_xs),
            text = title,
            color = StyleDictionaryColor.color_neutral_cero
        )
    }
}
