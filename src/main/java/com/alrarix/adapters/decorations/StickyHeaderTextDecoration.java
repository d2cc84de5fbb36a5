/*
 * Reserves headerHeight pixels above each item that starts a section, then paints headers into
 * that space after the items are drawn. The SectionCallback decides which positions start a
 * section and what text they carry, and neither pass does anything while it reports no sections. A
 * single header view is inflated on the first draw that has children and is reused for every
 * header: its text is set and its layout is redone before each draw.
 */
package com.alrarix.adapters.decorations;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a text header above each item that starts a section. The header of the section at the
 * top of the list sticks to the top until the next section's header pushes it away.
 */
public class StickyHeaderTextDecoration extends RecyclerView.ItemDecoration {

    private final int headerLayout;
    private final int textViewId;
    private final int headerHeight;
    private final SectionCallback sectionCallback;

    /**
     * Created lazily because inflating it needs the parent's context, which the constructor does
     * not have.
     */
    private View headerView;
    private TextView headerText;

    public StickyHeaderTextDecoration(@LayoutRes int headerLayout, @IdRes int textViewId, int headerHeight,
                                      @NonNull SectionCallback sectionCallback) {
        this.headerLayout = headerLayout;
        this.textViewId = textViewId;
        this.headerHeight = headerHeight;
        this.sectionCallback = sectionCallback;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Views with no adapter position, such as ones being removed, get no extra space.
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && sectionCallback.hasSectionsAvailable()
                && sectionCallback.isSectionStarter(position)) {
            // This only opens the gap; onDrawOver paints the header into it.
            outRect.top = headerHeight;
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        if (!sectionCallback.hasSectionsAvailable() || parent.getChildCount() == 0) {
            return;
        }
        if (headerView == null) {
            headerView = LayoutInflater.from(parent.getContext()).inflate(headerLayout, parent, false);
            headerText = headerView.findViewById(textViewId);
            fixLayoutSize(headerView, parent);
        }

        // Holds the last header drawn in this pass, so a starter with the same text as the header
        // just drawn is skipped.
        CharSequence previousHeader = null;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            CharSequence title = sectionCallback.getSectionHeaderText(position);
            // The first visible row draws its section's header at the top; later rows only draw
            // the header of a new section.
            if (i == 0 || (sectionCallback.isSectionStarter(position) && !title.equals(previousHeader))) {
                headerText.setText(title);
                // Measured again after the text changes, so the view's inner layout fits the new
                // text before it is drawn.
                fixLayoutSize(headerView, parent);
                // Sticky means the first visible row lies inside a section, so its header is
                // pinned at the top. A first row that starts its own section is drawn above the
                // row like any other.
                drawHeader(canvas, child, headerView, i == 0 && !sectionCallback.isSectionStarter(position));
                previousHeader = title;
            }
        }
    }

    private void drawHeader(Canvas canvas, View child, View header, boolean sticky) {
        // Saving and restoring keeps the translation from reaching later drawing on the same
        // canvas.
        canvas.save();
        // A header otherwise sits just above its child, clamped to 0: a child at top 30 with a 48
        // px header draws at 0, not -18.
        float top = sticky ? 0 : Math.max(0, child.getTop() - header.getHeight());
        canvas.translate(0, top);
        header.draw(canvas);
        canvas.restore();
    }

    private void fixLayoutSize(View view, ViewGroup parent) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(headerHeight, View.MeasureSpec.EXACTLY);
        // The width is the list's width minus its horizontal padding, and the height is forced to
        // headerHeight. A header with no layout params fills the width.
        int childWidth = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(),
                view.getLayoutParams() != null ? view.getLayoutParams().width : ViewGroup.LayoutParams.MATCH_PARENT);
        view.measure(childWidth, heightSpec);
        // Laid out at the origin; drawHeader moves it into place by translating the canvas.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * Tells which items start a section and the text of their header.
     */
    public interface SectionCallback {
        boolean isSectionStarter(int position);

        CharSequence getSectionHeaderText(int position);

        boolean hasSectionsAvailable();
    }
}
