/*
 * Dialog header row: the title takes the free width and the close button sits at the end.
 */
package com.fenrofen.ui.view

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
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
import com.fenrofen.ui.designtokens.margin_sm
import com.fenrofen.ui.designtokens.margin_xs
import com.fenrofen.ui.designtokens.size_icon_md

/**
 * Header of a bottom dialog: its title and a close button that calls onCloseClick.
 */
@Composable
fun TitleHeader(
    label: String,
    onCloseClick: () -> Unit
) {
    // Start padding is margin_sm and end padding margin_xs; there is no bottom padding.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = margin_sm, top = margin_xs, end = margin_xs),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The weight keeps a long title from pushing the close button out; the title is cut to one
        // line instead.
        HeadingXS(
            modifier = Modifier.weight(1f),
            text = label,
            color = StyleDictionaryColor.color_neutral_cero
        )
        // IconButton gives a touch area larger than the icon it holds.
        IconButton(onClick = onCloseClick) {
            // Tinted white explicitly, independent of the surrounding content colour.
            Icon(
                modifier = Modifier.size(size_icon_md),
                painter = painterResource(id = R.drawable.ic_close_icon),
                contentDescription = null,
                tint = StyleDictionaryColor.color_neutral_cero
            )
        }
    }
}
