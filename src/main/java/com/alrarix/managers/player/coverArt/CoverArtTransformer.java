/*
 * Scales, fades and shifts the cover image inside each ViewPager page according to its position
 * relative to the centred page. The minimum scale and alpha come from the CoverArtViewPager and
 * stay at 1, meaning no effect, when none is given. Between -1 and 1 the values are interpolated
 * linearly by distance; at or beyond ±1 they are clamped to the minimums. In debuggable builds the
 * page's text view shows the raw position.
 */
package com.alrarix.managers.player.coverArt;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;

public class CoverArtTransformer implements ViewPager.PageTransformer {
    private float minScale = 1.0f;
    private float minAlpha = 1.0f;

    public CoverArtTransformer(CoverArtViewPager viewPager) {
        if (viewPager != null) {
            minScale = viewPager.getMinScale();
            minAlpha = viewPager.getMinAlpha();
        }
    }

    @Override
    public void transformPage(View page, float position) {
        View view = page.findViewById(R.id.newplayer_cover_art);

        if (view != null) {
            float absPosition = Math.abs(position);

            float translate = 0;
            float scale = 1;
            float alpha = 1;

            int width = view.getWidth();

            // Position exactly -1 also falls here and gets the full minimum values.
            if (position <= -1.0f) { // [-Infinity, -1]
                // This page is way off-screen to the left.
                scale = minScale;
                alpha = minAlpha;

                translate = width - scale * width;
                translate = translate / 2; //CENTER

            } else if (position > -1.0f && position < 0.0f) { // (-1,0)
                // For example, with minScale 0.8 and position -0.5, the factor is 1 - 0.2 × 0.5 =
                // 0.9; with a width of 300 the translation is (300 - 270) / 2 = 15 pixels to the
                // right, toward the centre page.
                float factor = 1 - (1 - minScale) * absPosition;

                scale = factor;
                alpha = 1 - (1 - minAlpha) * absPosition;

                translate = width - scale * width;
                translate = translate / 2; //CENTER

            } else if (position == 0) {
                // the centered page keeps full scale, alpha and no translation
            } else if (position > 0 && position < 1) {
                float factor = 1 - (1 - minScale) * absPosition;

                scale = factor;
                alpha = 1 - (1 - minAlpha) * absPosition;

                // Negative because pages on the right are shifted left, toward the centre, by half
                // the width lost to scaling.
                translate = -(width - scale * width);
                translate = translate / 2; //CENTER

            } else if (position >= 1.0f) { // [1, +Infinity]
                scale = minScale;
                alpha = minAlpha;

                translate = -(width - scale * width);
                translate = translate / 2; //CENTER
            }

            // Only the cover image view is transformed; the page view itself keeps its layout.
            view.setAlpha(alpha);
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setTranslationX(translate);

            TextView coverText = page.findViewById(R.id.newplayer_cover_text);
            if (MyApplication.isDebuggable() && coverText != null) {
                coverText.setText(String.format("%s", position));
            }
        }
    }
}
