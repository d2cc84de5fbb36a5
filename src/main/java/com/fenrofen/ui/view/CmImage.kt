package com.fenrofen.ui.view

import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.fenrofen.domain.repository.onboarding.image_manager.ImageManagerRepository

/**
 * A remote image loaded by the app's image manager into an ImageView, with a placeholder until it
 * arrives; a new url loads again into the same view.
 */
@Composable
fun CmImage(
    modifier: Modifier = Modifier,
    url: String?,
    @DrawableRes placeholder: Int,
    imageManager: ImageManagerRepository
) {
    AndroidView(
        modifier = modifier,
        factory = { context ->
            ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        },
        update = { imageView -> imageManager.loadImage(url, placeholder, imageView) }
    )
}
