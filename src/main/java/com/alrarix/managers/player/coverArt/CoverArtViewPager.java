/*
 * A ViewPager whose left and right padding are computed as a styled fraction of one third of its
 * measured width, so neighbouring pages show at the sides. It also reads the minimum scale and
 * alpha that CoverArtTransformer takes from it. It keeps its own reference to the page transformer
 * and, after every scroll callback, reapplies that transformer with offsets measured from the
 * padded edge. setCurrentItem ignores requests for the page that is already current.
 */
package com.alrarix.managers.player.coverArt;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.draralor.imk.lib.R;

public class CoverArtViewPager extends ViewPager {
    private float coverArtPadding = 0.00f;
    private float minAlpha = 1.0f;
    private float minScale = 1.0f;
    public PageTransformer pageTransformer;

    public CoverArtViewPager(Context context) {
        super(context);
    }

    public CoverArtViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each attribute that is absent keeps the field's default value of 0 or 1.
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CoverArtViewPager, 0, 0);
        try {
            // attribute indexes inside the CoverArtViewPager styleable
            coverArtPadding = array.getFloat(2, coverArtPadding);
            minScale = array.getFloat(1, minScale);
            minAlpha = array.getFloat(0, minAlpha);
        } finally {
            array.recycle();
        }
    }

    /**
     * The offset is (child left - left padding - scrollX) / client width; for example, a width of
     * 900 with padding 0.5 gives 150 pixels per side and a client width of 600, so a child at left
     * 750 with scrollX 0 gets (750 - 150) / 600 = 1.0. Before measurement the width is 0 and the
     * float division gives infinity or NaN instead of throwing.
     */
    public void fixedPageScrolled() {
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();

        if (pageTransformer != null) {
            int scrollX = getScrollX();
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = getChildAt(i);
                final LayoutParams lp = (LayoutParams) child.getLayoutParams();

                // Decor children are not pages, so they are skipped, as the base class does.
                if (lp.isDecor)
                    continue;

                final float offset =
                        (float) (child.getLeft() - getPaddingLeft() - scrollX) / width;

                pageTransformer.transformPage(child, offset);
            }
        }
    }

    public float getMinAlpha() {
        return minAlpha;
    }

    public float getMinScale() {
        return minScale;
    }

    @Override
    public int getPaddingLeft() {
        // The superclass result is discarded, so padding set in XML is ignored; with width 900 and
        // a fraction of 0.5 this returns (900 / 3) × 0.5 = 150, using integer division before the
        // multiplication.
        super.getPaddingLeft();
        return (int) ((super.getMeasuredWidth() / 3) * coverArtPadding);
    }

    @Override
    public int getPaddingRight() {
        super.getPaddingRight();
        return (int) ((super.getMeasuredWidth() / 3) * coverArtPadding);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getParent().recomputeViewAttributes(this);
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);
        // This runs after the base class has applied the transformer, so these offsets, which
        // subtract the left padding, are the ones that stick.
        fixedPageScrolled();
    }

    @Override
    public void setCurrentItem(int item) {
        // Re-selecting the current page is a no-op and does not reach the base class.
        if (item != getCurrentItem()) {
            super.setCurrentItem(item);
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (item != getCurrentItem()) {
            super.setCurrentItem(item, smoothScroll);
        }
    }

    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        // The reverseDrawingOrder argument is always replaced with false here, while the
        // three-argument overload passes it through unchanged.
        super.setPageTransformer(false, transformer);
        this.pageTransformer = transformer;
        invalidate();
    }

    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer, int pageLayerType) {
        super.setPageTransformer(reverseDrawingOrder, transformer, pageLayerType);
        this.pageTransformer = transformer;
        invalidate();
    }
}
