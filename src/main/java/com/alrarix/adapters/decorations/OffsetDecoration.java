/*
 * Turns four dimension resources into pixel sizes once, when the decoration is built, and reports
 * them as the same margin around every item whenever RecyclerView lays out. Only the left and
 * right sides depend on the list's layout direction, so start and end follow the reading side.
 */
package com.alrarix.adapters.decorations;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gives every item the same offsets: top, bottom, start and end, each read from a dimension
 * resource.
 */
public class OffsetDecoration extends RecyclerView.ItemDecoration
{
    private final int topOffset;
    private final int bottomOffset;
    private final int startOffset;
    private final int endOffset;

    public OffsetDecoration(@NonNull Context context, @DimenRes int topOffset, @DimenRes int bottomOffset,
                            @DimenRes int startOffset, @DimenRes int endOffset)
    {
        // The resource lookup happens here rather than in getItemOffsets, which runs for every
        // item on each layout pass.
        this.topOffset = context.getResources().getDimensionPixelSize(topOffset);
        this.bottomOffset = context.getResources().getDimensionPixelSize(bottomOffset);
        this.startOffset = context.getResources().getDimensionPixelSize(startOffset);
        this.endOffset = context.getResources().getDimensionPixelSize(endOffset);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
    {
        super.getItemOffsets(outRect, view, parent, state);
        // In a right-to-left list, start is the right edge. For example, start 8 px and end 16 px
        // give left 16 and right 8.
        boolean rtl = parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        outRect.top = topOffset;
        outRect.bottom = bottomOffset;
        outRect.left = rtl ? endOffset : startOffset;
        outRect.right = rtl ? startOffset : endOffset;
    }
}
