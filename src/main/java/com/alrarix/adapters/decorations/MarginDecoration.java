/*
 * Adds spacing around the items of a grid with a fixed column count. Every item gets the same
 * bottom gap. The outer edge of the first and last column gets the full side offset, and every
 * inner edge gets half of it, so two neighbours together match the outer gap.
 */
package com.alrarix.adapters.decorations;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class MarginDecoration extends RecyclerView.ItemDecoration
{
    private int bottomOffset;
    private int sideOffset;
    private int columns;

    public MarginDecoration(@NonNull Context context, @DimenRes int bottomOffset, @DimenRes int sideOffset, int columns)
    {
        this.bottomOffset = context.getResources().getDimensionPixelSize(bottomOffset);
        this.sideOffset = context.getResources().getDimensionPixelSize(sideOffset);
        this.columns = columns;
    }

    private boolean isLastColumn(int position)
    {
        return (position + 1) % columns == 0;
    }

    private boolean isFirstColumn(int position)
    {
        return position % columns == 0;
    }

    /**
     * With sideOffset 16 and 3 columns, positions 0, 1 and 2 get left/right of 16/8, 8/8 and 8/16.
     * Integer halving turns an odd 15 into 7. A columns value of 0 makes both column checks throw
     * ArithmeticException.
     */
    private void setOffsets(Rect outRect, int position)
    {
        outRect.bottom = bottomOffset;

        if (isFirstColumn(position))
        {
            outRect.left = sideOffset;
        }
        else
        {
            outRect.left = sideOffset / 2;
        }

        if (isLastColumn(position))
        {
            outRect.right = sideOffset;
        }
        else
        {
            outRect.right = sideOffset / 2;
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
    {
        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildAdapterPosition(view);

        setOffsets(outRect, position);
    }
}
