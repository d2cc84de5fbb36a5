/*
 * Clickable span that draws its text in a fixed red, underlined only when isUnderline is true, and
 * does nothing when tapped.
 */
package com.alrarix.utils.edittext

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

open class PodcastSpannable(private var isUnderline: Boolean) : ClickableSpan() {

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = isUnderline
        ds.color = Color.parseColor("#DE1717")
    }

    override fun onClick(widget: View) {
        // No action on click
    }
}
