/*
 * Drives one home-screen button made of a container, a text label and an image, any of which may
 * be null. The button shows either an image resolved through ApaManager or a text label. buttonOff
 * hides all three views and drops the click listener.
 */
package com.alrarix.adapters.home

import android.graphics.Color
import android.view.View
import android.widget.ImageView

import com.alrarix.components.ApaTextView
import com.alrarix.managers.ApaManager
import com.alrarix.managers.ImageManager
import com.draralor.imk.R
import com.draralor.imk.customviews.AnimatedLinearLayout

class ButtonHomeBind(var button: AnimatedLinearLayout? = null,
                     var labelBtn1: ApaTextView? = null,
                     var imageBtn1: ImageView? = null) {

    /**
     * Falls back to key when the manager returns null or empty, so an unchanged result means no
     * asset exists for the key.
     */
    private fun getApaAssetUrl( key: String): String {
        val url = ApaManager.getInstance().getAssetUrl(key);
        if (url.isNullOrEmpty()) {
            return key;
        }
        return url;
    }

    fun buttonOff() {
        button?.apply {
            setOnClickListener(null)
            visibility = View.GONE
        }
        imageBtn1?.visibility = View.GONE
        labelBtn1?.visibility = View.GONE
    }

    fun setButtonImage(background: String?, key: String?) {
        if(key != null) {
            val resolvedImageUrl = getApaAssetUrl(key)
            // When there is no distinct asset for the key, the button is turned off rather than
            // showing an image that cannot load.
            if (resolvedImageUrl == key) {
                buttonOff()
                return
            }

            // Tints the image view's existing background; nothing happens when the view has no
            // background.
            imageBtn1?.background?.setTint(Color.parseColor(background))

            ImageManager.getInstance().setImage(resolvedImageUrl, imageBtn1)

            imageBtn1?.contentDescription = "addons_services_image_$key"
            button?.visibility = View.VISIBLE
            labelBtn1?.visibility = View.GONE
            imageBtn1?.visibility = View.VISIBLE
        } else{
            buttonOff()
        }
    }

    fun setButtonText(key: String?) {
        button?.setBackgroundResource(R.drawable.home_button_background)
        labelBtn1?.setApaText(key)
        button?.visibility = View.VISIBLE
        labelBtn1?.visibility = View.VISIBLE
        imageBtn1?.visibility = View.GONE
    }

    fun setOnClickListener(l: View.OnClickListener?) = button?.setOnClickListener(l)
}
