/*
 * Selectable row for bottom dialog lists. A weighted label fills the width, so the check icon,
 * when present, sits at the end.
 */
package com.fenrofen.ui.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.draralor.imk.R
import com.fenrofen.ui.designtokens.StyleDictionaryColor
import com.fenrofen.ui.designtokens.margin_sm
import com.fenrofen.ui.designtokens.margin_xs
import com.fenrofen.ui.designtokens.size_icon_sm

/**
 * One row of a bottom dialog list; the selected row is drawn in full white with a check mark.
 */
@Composable
fun ItemDialog(
    isSelectedItem: Boolean,
    currentItemLabel: String,
    onClick: () -> Unit
) {
    // clickable comes before padding, so taps on the padded area count as taps on the row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = margin_sm, vertical = margin_xs),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The weight gives the label all width left beside the icon. Unselected labels are drawn
        // in 0.7-opacity white.
        TextMD(
            modifier = Modifier.weight(1f),
            text = currentItemLabel,
            color = if (isSelectedItem) StyleDictionaryColor.color_neutral_cero
            else StyleDictionaryColor.color_neutral_cero_0d7
        )
        // Unselected rows have no icon, so their label can use the full row width.
        if (isSelectedItem) {
            // The tint is set explicitly, so the check is white whatever the surrounding content
            // colour.
            Icon(
                modifier = Modifier.size(size_icon_sm),
                painter = painterResource(id = R.drawable.ic_item_selected),
                contentDescription = null,
                tint = StyleDictionaryColor.color_neutral_cero
            )
        }
    }
}
