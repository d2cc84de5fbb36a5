/*
 * Guide overlay that draws its indicator triangle above the target instead of below it, pointing
 * down at the target. Everything except the triangle comes from GuideViewUtils.
 */
package com.alrarix.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.View;

public class InvertedGuideViewUtils extends GuideViewUtils {

    public InvertedGuideViewUtils(Context context, View target) {
        super(context, target);
    }

    /**
     * Private, so it is separate from the parent's helper. The base runs along the rect's top and
     * the apex sits at its bottom, making the triangle point down.
     */
    private Path getEquilateralTriangle(RectF rectF) {
        float h, w;
        w = rectF.right - rectF.left;
        h = rectF.bottom - rectF.top;

        Point p1 = new Point((int) rectF.left, (int) rectF.top);
        Point p2 = new Point((int) (p1.x + w), p1.y);
        Point p3 = new Point((int) (p1.x + w / 2), (int) (p1.y + h));

        Path path = new Path();
        path.moveTo(p1.x, p1.y);
        path.lineTo(p2.x, p2.y);
        path.lineTo(p3.x, p3.y);
        return path;
    }

    @Override
    public void paintTriangle(Canvas canvas) {
        final float widthMid = targetRect.right / 2 + targetRect.left / 2;
        // The rect ends at the target's top. For example, a size of 50 and a target top of 300
        // give y from 250 to 300, so the apex touches the target.
        triangleRect.set(widthMid - triangleIndicatorSize / 2, targetRect.top-triangleIndicatorSize, widthMid + triangleIndicatorSize / 2, targetRect.top);

        trianglePaint.setStyle(Paint.Style.FILL);
        trianglePaint.setColor(Color.parseColor(TRIANGLE_COLOR));
        trianglePaint.setAntiAlias(true);
        canvas.drawPath(getEquilateralTriangle(triangleRect), trianglePaint);
    }
}
