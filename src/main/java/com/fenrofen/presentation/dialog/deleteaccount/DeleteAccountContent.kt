/*
 * Builds the delete-account sheet as Compose content hosted in a plain view, so a fragment can
 * return it from onCreateView. deleteAccountView wraps DeleteAccountContent in CmsTheme inside a
 * ComposeView. The content reads the title, message and both button labels from the view model's
 * getters as it composes, and routes taps back through the two callbacks. The header's close icon
 * and the cancel button both call onDismiss; only the confirm button calls onConfirm.
 */
package com.fenrofen.presentation.dialog.deleteaccount

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import com.fenrofen.ui.designtokens.StyleDictionaryBorders
import com.fenrofen.ui.designtokens.StyleDictionaryColor
import com.fenrofen.ui.designtokens.margin_sm
import com.fenrofen.ui.designtokens.margin_xs
import com.fenrofen.ui.designtokens.margin_xxs
import com.fenrofen.ui.theme.CmsTheme
import com.fenrofen.ui.view.CmDarkButtonMD
import com.fenrofen.ui.view.TextMD
import com.fenrofen.ui.view.TitleHeader

/**
 * The delete-account sheet as a view for its dialog fragment: onConfirm when the user confirms,
 * onDismiss when they close or cancel it.
 */
fun deleteAccountView(
    context: Context,
    viewModel: DeleteAccountDialogViewModel,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
): ComposeView = ComposeView(context).apply {
    // The composition stays alive until the lifecycle owner of the view tree holding this view is
    // destroyed, not merely until the view is detached from a window.
    setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
    setContent {
        CmsTheme {
            DeleteAccountContent(viewModel, onConfirm, onDismiss)
        }
    }
}

@Composable
private fun DeleteAccountContent(
    viewModel: DeleteAccountDialogViewModel,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    // The sheet fills the width, and only its top corners are rounded. The bottom padding keeps
    // the button row off the lower edge.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                color = StyleDictionaryColor.color_neutral_novecientos,
                shape = RoundedCornerShape(topEnd = 12.dp, topStart = 12.dp)
            )
            .padding(bottom = margin_sm)
    ) {
        TitleHeader(label = viewModel.title, onCloseClick = onDismiss)
        // The message is padded on both sides by the same small margin as the button row below it,
        // so the text and the buttons line up.
        TextMD(
            modifier = Modifier.padding(horizontal = margin_sm, vertical = margin_xs),
            text = viewModel.message,
            color = StyleDictionaryColor.color_neutral_cero_0d7
        )
        // Arrangement.End pushes both buttons to the right edge, cancel first and confirm last,
        // with a small fixed gap between them.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = margin_sm),
            horizontalArrangement = Arrangement.End
        ) {
            // Cancel is drawn on the darkest neutral color with a thin outline. Confirm, below,
            // has no outline and uses the primary color, which sets the two actions apart.
            CmDarkButtonMD(
                name = viewModel.cancelText,
                stroke = BorderStroke(StyleDictionaryBorders.icon_thin_width, StyleDictionaryColor.color_neutral_ochocientos),
                color = StyleDictionaryColor.color_neutral_mil,
                onClick = onDismiss
            )
            Spacer(Modifier.width(margin_xxs))
            CmDarkButtonMD(
                name = viewModel.confirmText,
                color = StyleDictionaryColor.color_primary,
                onClick = onConfirm
            )
        }
    }
}
