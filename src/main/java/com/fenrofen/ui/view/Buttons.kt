/*
 * Pill-shaped buttons in three styles: filled dark, filled light with an icon for the selected
 * filter, and small outlined. All share one rounded shape and single-line labels that end in an
 * ellipsis when too long.
 */
package com.fenrofen.ui.view

import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.fenrofen.ui.designtokens.StyleDictionaryBorders
import com.fenrofen.ui.designtokens.StyleDictionaryColor
import com.fenrofen.ui.designtokens.margin_xxs
import com.fenrofen.ui.designtokens.size_button_md
import com.fenrofen.ui.designtokens.size_icon_sm

/**
 * A 50 percent corner radius turns each short end into a half circle at any button height.
 */
private val pillShape = RoundedCornerShape(50)

/**
 * Filled dark pill button of medium height; the stroke and the fill can be replaced.
 */
@Composable
fun CmDarkButtonMD(
    name: String,
    stroke: BorderStroke? = null,
    color: Color = StyleDictionaryColor.color_neutral_ochocientos,
    onClick: () -> Unit
) {
    // The height is fixed to size_button_md and the width follows the label. A null stroke draws
    // no border.
    Button(
        modifier = Modifier.height(size_button_md),
        onClick = onClick,
        shape = pillShape,
        border = stroke,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = color,
            contentColor = StyleDictionaryColor.color_neutral_cero
        )
    ) {
        // Held to one line, so a long name is cut with an ellipsis instead of making the button
        // taller.
        Text(text = name, fontSize = 14.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

/**
 * The chosen filter: a light pill with a leading icon; tapping it calls onClick.
 */
@Composable
fun CmSelectedButtonMD(
    @DrawableRes drawable: Int,
    name: String,
    onClick: () -> Unit
) {
    // The colours are the reverse of the dark button: a white fill with black content, so the icon
    // and the text both draw black.
    Button(
        modifier = Modifier.height(size_button_md),
        onClick = onClick,
        shape = pillShape,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = StyleDictionaryColor.color_neutral_cero,
            contentColor = StyleDictionaryColor.color_neutral_mil
        )
    ) {
        // No tint is given, so the icon follows the button's black content colour.
        Icon(
            modifier = Modifier.size(size_icon_sm),
            painter = painterResource(id = drawable),
            contentDescription = null
        )
        // Fixed gap between the icon and the label.
        Spacer(Modifier.width(margin_xxs))
        Text(text = name, fontSize = 14.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

/**
 * Small outlined pill button on a dark background; disabled buttons ignore taps.
 */
@Composable
fun CmOutlinedDarkButtonSM(
    modifier: Modifier = Modifier,
    isEnabled: Boolean,
    buttonText: String,
    action: () -> Unit
) {
    // The caller's modifier sets size and placement. The border is passed in directly, so it keeps
    // the same stroke when disabled; only the content colour falls back to the
    // outlinedButtonColors disabled default.
    OutlinedButton(
        modifier = modifier,
        enabled = isEnabled,
        onClick = action,
        shape = pillShape,
        border = BorderStroke(StyleDictionaryBorders.icon_thin_width, StyleDictionaryColor.color_neutral_cero_0d7),
        colors = ButtonDefaults.outlinedButtonColors(
            backgroundColor = Color.Transparent,
            contentColor = StyleDictionaryColor.color_neutral_cero
        )
    ) {
        // Uses 12 sp, smaller than the 14 sp of the medium buttons.
        Text(text = buttonText, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}
