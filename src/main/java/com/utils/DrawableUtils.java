/*
 * Drawable helpers: resource loading through AppCompatResources with unset ids turned into null,
 * and a Drawable that paints a bold white text centred in whatever bounds it is given.
 * TextDrawable measures its text once, in the constructor, and reuses those measured bounds at
 * every draw. The text is final, so each TextDrawable shows one text for its whole life.
 */
package com.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

public class DrawableUtils {

    private DrawableUtils() {
    }

    /**
     * Loads vector and plain drawables alike; an unset id (-1, or 0) gives null.
     */
    @Nullable
    public static Drawable getAppCompatDrawable(Context context, int resId) {
        // Both -1 and 0 count as "no resource". 0 is never a valid resource id on Android, so
        // these ids never reach the resource lookup.
        if (resId == -1 || resId == 0) {
            return null;
        }
        return AppCompatResources.getDrawable(context, resId);
    }

    /**
     * A short text drawn as a drawable, centred in its bounds; its natural size is the text's.
     */
    public static class TextDrawable extends Drawable {

        private static final float TEXT_SIZE_SP = 18f;

        private final String text;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Rect textBounds = new Rect();

        public TextDrawable(Resources resources, String text) {
            this.text = text;
            paint.setColor(Color.WHITE);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setTextAlign(Paint.Align.CENTER);
            // 18 sp is converted to pixels with the display metrics, so the text follows the
            // user's font scale as well as the screen density.
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                    resources.getDisplayMetrics()));
            // The text's ink bounds are relative to its baseline, so their top is negative. They
            // are measured once here because the text never changes.
            paint.getTextBounds(text, 0, text.length(), textBounds);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            Rect bounds = getBounds();
            // The baseline is placed so that the text's own bounds sit in the middle.
            float y = bounds.exactCenterY() - textBounds.exactCenterY();
            // With bounds 0 to 100 high and text bounds from -13 to 0, the baseline lands at 50 -
            // (-6.5) = 56.5, so the glyphs span 43.5 to 56.5 around the centre. x is the bounds'
            // centre because the paint aligns CENTER.
            canvas.drawText(text, bounds.exactCenterX(), y, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            // Rounded up so a fractional advance width is never cut off.
            return (int) Math.ceil(paint.measureText(text));
        }

        @Override
        public int getIntrinsicHeight() {
            // Uses the font's full top-to-bottom extent, not this text's ink bounds, so texts with
            // and without descenders get the same height.
            Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
            return metrics.bottom - metrics.top;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            // TRANSLUCENT because only the glyphs are painted and the rest of the bounds stays
            // see-through.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
