package com.fenrofen.data.repository.onboarding.image_manager

import android.content.Context
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.alrarix.managers.ImageManager
import com.fenrofen.domain.repository.onboarding.image_manager.ImageManagerRepository
import com.fenrofen.utils.isValidString

/**
 * Goes through the app's ImageManager, so covers use the same proxy, caches and url rules as the
 * rest of the app.
 */
class ImageManagerRepositoryImpl(private val context: Context) : ImageManagerRepository {

    override fun loadImage(url: String?, placeholder: Int, imageView: ImageView) {
        val placeholderDrawable = ContextCompat.getDrawable(context, placeholder)
        if (url.isValidString()) {
            ImageManager.getInstance()
                .setImageWithProxy(ImageManager.getImageUrl(url), placeholderDrawable, imageView)
        } else {
            imageView.setImageDrawable(placeholderDrawable)
        }
    }
}
