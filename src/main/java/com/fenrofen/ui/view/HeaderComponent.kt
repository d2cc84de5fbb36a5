/*
 * Lays out the header as one row. The logo sits at the start, then a flexible spacer pushes the
 * quality label and the round avatar to the end. The avatar is a CmImage whose url is imageUrl, or
 * a letter image built from title when imageUrl is null or blank. Its ring colour, opacity and
 * click target come from modifiers on the image.
 */
package com.fenrofen.ui.view

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.sp
import com.draralor.imk.R
import com.draralor.imk.utils.Util
import com.fenrofen.domain.repository.onboarding.image_manager.ImageManagerRepository
import com.fenrofen.ui.designtokens.StyleDictionaryBorders
import com.fenrofen.ui.designtokens.StyleDictionaryColor
import com.fenrofen.ui.designtokens.avatar_sm
import com.fenrofen.ui.designtokens.margin_xs
import com.fenrofen.ui.designtokens.margin_xxs
import com.fenrofen.ui.designtokens.size_icon_lg
import com.fenrofen.utils.isValidString

/**
 * Screen header: the app logo, the audio quality the user streams in (SQ or HQ) and the profile
 * picture, which opens the profile through navigationCallback. Without a picture url the avatar
 * shows the first letter of title (the user's name). Subscribers get a ring around the picture;
 * in offline mode the picture is dimmed.
 */
@Composable
fun HeaderComponent(
    title: String,
    isSubscribed: Boolean,
    imageUrl: String,
    isOfflineMode: Boolean,
    isAudioTypeSQ: Boolean,
    mImageManager: ImageManagerRepository,
    navigationCallback: () -> Unit
) {
    // Horizontal margin_xs and vertical margin_xxs around the whole row; children are centred
    // vertically.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = margin_xs, vertical = margin_xxs),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Only the logo's height is fixed; its width follows the drawable's aspect ratio.
        Image(
            modifier = Modifier.height(size_icon_lg),
            painter = painterResource(id = R.drawable.pm_logo_cm),
            contentDescription = null
        )
        // The weighted spacer takes all leftover width, which keeps the label and avatar at the
        // end for any screen width.
        Spacer(Modifier.weight(1f))
        // False gives "HQ"; there is no third label.
        Text(
            text = if (isAudioTypeSQ) "SQ" else "HQ",
            color = StyleDictionaryColor.color_neutral_cero_0d7,
            fontSize = 12.sp
        )
        // Gap between the quality label and the avatar.
        Spacer(Modifier.width(margin_xxs))
        // Modifier order matters. clip makes the image round, and border draws the ring over it
        // with the same circle. alpha comes after border, so only the picture is dimmed offline
        // and the ring stays at full strength. A blank imageUrl such as " " also falls back to the
        // letter image.
        CmImage(
            modifier = Modifier
                .size(avatar_sm)
                .clip(CircleShape)
                .border(
                    BorderStroke(
                        StyleDictionaryBorders.icon_thin_width,
                        if (isSubscribed) StyleDictionaryColor.color_primary
                        else StyleDictionaryColor.color_neutral_ochocientos
                    ),
                    CircleShape
                )
                .alpha(if (isOfflineMode) 0.5f else 1f)
                .clickable(onClick = navigationCallback),
            url = if (imageUrl.isValidString()) imageUrl else Util.getFirstLetterImageUrl(title),
            placeholder = R.drawable.ic_place_holder_avatar,
            imageManager = mImageManager
        )
    }
}
