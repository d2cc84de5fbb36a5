package com.fenrofen.domain.repository.onboarding.image_manager

import android.widget.ImageView
import androidx.annotation.DrawableRes

/**
 * Loads remote covers and pictures into views for the Compose screens.
 */
interface ImageManagerRepository {
    /**
     * Shows the placeholder at once and replaces it with the image at url when it arrives; a
     * blank url leaves the placeholder.
     */
    fun loadImage(url: String?, @DrawableRes placeholder: Int, imageView: ImageView)
}
