/*
 * Builds one TextView tab per adapter page inside a single horizontal LinearLayout and keeps the
 * selection in step with the pager both ways: a tap sets the pager's item, and the pager's
 * page-selected listener calls updateActivateTab. setViewPager must come first, because
 * notifyDataSetChanged and the tab clicks read pager. The expansion and caps setters rebuild every
 * tab, while the indicator style only redraws. currentPosition is shared between updateActivateTab
 * and onDraw, which draws the indicator under that tab.
 */
package com.draralor.imk.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Row of tabs for a ViewPager, one per page title. The selected tab is marked with a line under
 * it, or a small triangle with setTriangleIndicator(true); tapping a tab selects its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * The scroll view's only child; each tab's index in it matches its adapter position.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 3dp in pixels; the underline is this tall, and the triangle is twice this tall.
     */
    private final int indicatorHeight;
    private final int tabPadding;

    private ViewPager pager;
    private boolean shouldExpand;
    private boolean allCaps = true;
    private boolean triangleIndicator;
    private int currentPosition;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Filling the viewport lets the container stretch to the strip's width, which expanded
        // tabs need in order to share space. setWillNotDraw(false) lets onDraw run on this view
        // group.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        indicatorPaint.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Checked before the listener is added, so a pager without an adapter never gets a
        // listener.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // Only page selection is followed, not the scroll offset, so the indicator jumps to a tab
        // when the page settles instead of sliding with a swipe.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateActivateTab(position);
            }
        });
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // Rebuilds from scratch: a null adapter gives zero tabs.
        int count = adapter != null ? adapter.getCount() : 0;
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null title becomes an empty label.
            addTab(i, title != null ? title.toString() : "");
        }
        // The new tabs start unselected, so the pager's current selection is applied again.
        updateActivateTab(pager.getCurrentItem());
    }

    private void addTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        // Uppercasing uses the default locale, since toUpperCase is called without one.
        tab.setText(allCaps ? title.toUpperCase() : title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextColor(Color.WHITE);
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setFocusable(true);
        tab.setOnClickListener(v -> pager.setCurrentItem(position));
        // Expanded tabs share the strip's width but never get less than their label: the strip scrolls instead.
        LinearLayout.LayoutParams params = shouldExpand
                ? new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // During a rebuild, position equals the current child count, so the tabs end up in adapter
        // order.
        tabsContainer.addView(tab, position, params);
    }

    /**
     * Marks the tab of the page as the selected one and scrolls it into view.
     */
    public void updateActivateTab(int position) {
        currentPosition = position;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            tab.setSelected(i == position);
            tab.setAlpha(i == position ? 1f : 0.6f);
        }
        // A position past the last tab gives null, so nothing scrolls and no tab is marked
        // selected.
        View selected = tabsContainer.getChildAt(position);
        // At once, not animated: the strip takes a touch during a scroll's animation as the start of a
        // drag, so a tap on a tab right after would be lost.
        if (selected != null) {
            // Leaves one tab padding of space to the left of the selected tab. With a padding of
            // 16 pixels, a tab whose left is 40 scrolls the strip to 24, and the first tab clamps
            // to 0.
            scrollTo(Math.max(0, selected.getLeft() - tabPadding), 0);
        }
        // Redraws so that onDraw moves the indicator under the new current tab.
        invalidate();
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        // Before setViewPager there are no tabs to rebuild; the flag is then applied when the tabs
        // are first added.
        if (pager != null) {
            notifyDataSetChanged();
        }
    }

    public void setAllCaps(boolean allCaps) {
        this.allCaps = allCaps;
        if (pager != null) {
            notifyDataSetChanged();
        }
    }

    public void setTriangleIndicator(boolean triangleIndicator) {
        this.triangleIndicator = triangleIndicator;
        invalidate();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentPosition);
        // Nothing is drawn in the layout editor or when the current position has no tab, for
        // example with an empty adapter.
        if (isInEditMode() || tab == null) {
            return;
        }
        int height = getHeight();
        if (triangleIndicator) {
            float center = (tab.getLeft() + tab.getRight()) / 2f;
            // The triangle is twice the indicator height tall and four times it wide at the base,
            // centred on the tab. With 3dp that is 6dp high and 12dp wide.
            float size = indicatorHeight * 2;
            Path triangle = new Path();
            triangle.moveTo(center - size, height);
            triangle.lineTo(center, height - size);
            triangle.lineTo(center + size, height);
            triangle.close();
            canvas.drawPath(triangle, indicatorPaint);
        } else {
            // Tab left and right are relative to the container, and the canvas is already offset
            // by the scroll, so the bar moves with its tab as the strip scrolls.
            canvas.drawRect(tab.getLeft(), height - indicatorHeight, tab.getRight(), height, indicatorPaint);
        }
    }
}
