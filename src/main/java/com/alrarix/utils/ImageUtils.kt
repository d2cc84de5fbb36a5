/*
 * Converts between Bitmaps and Base64 text; decoding returns null when the bytes are not an image,
 * and encoding writes lossless PNG, where the quality value 100 has no effect.
 */
package com.alrarix.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import java.io.ByteArrayOutputStream
import kotlin.jvm.JvmStatic

object ImageUtils {
    @JvmStatic
    fun decodeBase64(input: String): Bitmap? {
        val data = Base64.decode(input, Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(data, 0, data.size)
    }

    @JvmStatic
    fun encodeTobase64(image: Bitmap): String? {
        val baos = ByteArrayOutputStream()
        image.compress(Bitmap.CompressFormat.PNG, 100, baos)
        val b = baos.toByteArray()
        return Base64.encodeToString(b, Base64.DEFAULT)
    }

}
