package com.alrarix.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Overlay that dims the whole window, cuts a rounded hole over the target view, and draws a
 * triangle pointer under it. It is attached to the activity's decor view.
 */
public class GuideViewUtils extends FrameLayout {

    public static final int RADIUS_SIZE_TARGET_RECT = 15;
    public static final String BACKGROUND_COLOR = "#CC000000";
    public static final String TRIANGLE_COLOR = "#282828";
    public final Paint selfPaint = new Paint();
    public final RectF triangleRect = new RectF();
    // properties to configure the view
    public View target;
    public final Paint targetPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint trianglePaint = new Paint();
    public RectF targetRect;
    public final Xfermode X_FER_MODE_CLEAR = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    // size for the equilateral triangle
    public float triangleIndicatorSize = 25;

    public final Rect selfRect = new Rect();

    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    /**
     * Constructor for the GuideView
     *
     * @param context who attach the view
     * @param target  the element to cover
     */
    public GuideViewUtils(Context context, View target) {
        super(context);
        // FrameLayout skips onDraw by default. Without this line nothing is painted.
        setWillNotDraw(false);
        // to support the PorterDuff.Mode.CLEAR
        setLayerType(LAYER_TYPE_HARDWARE, null);
        // instantiate the target
        this.target = target;
        // get the density to adjust the measures
        float density = getContext().getResources().getDisplayMetrics().density;

        // adjust the sides depend on density
        triangleIndicatorSize *= density;

        // This first rect uses screen coordinates. The layout listener replaces it with window
        // coordinates.
        int[] posTarget = new int[2];
        this.target.getLocationOnScreen(posTarget);
        // configure the rect for target view
        targetRect = new RectF(posTarget[0], posTarget[1], posTarget[0] + this.target.getWidth(), posTarget[1] + this.target.getHeight());

        // selfRect stays empty until the first layout, so no background is drawn before then.
        ViewTreeObserver observer = getViewTreeObserver();

        // necessary to get the target view dimensions
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself and then adds itself back, so it stays registered
                // and both rects are recomputed on later layout passes.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // instantiate the new target position taking the position in window
                int posTarget[] = new int[2];

                GuideViewUtils.this.target.getLocationInWindow(posTarget);
                // configure the rect for target view
                targetRect = new RectF(posTarget[0], posTarget[1], posTarget[0] + GuideViewUtils.this.target.getWidth(), posTarget[1] + GuideViewUtils.this.target.getHeight());
                // configure the rect for self view taking the current dimensions
                selfRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
                getViewTreeObserver().addOnGlobalLayoutListener(this);
            }
        };
        // at the end add the layout to the view to be called
        observer.addOnGlobalLayoutListener(globalLayoutListener);
    }


    /**
     * Get a equilateral triangle
     *
     * @param rectF containing the bounds for triangle
     * @return a Path with equilateral triangle
     */
    private Path getEquilateralTriangle(RectF rectF) {
        float h, w;
        w = rectF.right - rectF.left;
        h = rectF.bottom - rectF.top;

        // The base runs along the box bottom and the apex sits at the top centre, so the tip
        // points up at the target.
        Point p1 = new Point((int) rectF.left, (int) rectF.bottom);
        Point p2 = new Point((int) (p1.x + w), p1.y);
        Point p3 = new Point((int) (p1.x + w / 2), (int) (p1.y - h));

        Path path = new Path();
        path.moveTo(p1.x, p1.y);
        path.lineTo(p2.x, p2.y);
        path.lineTo(p3.x, p3.y);
        return path;
    }

    /**
     * Method to dismiss the GuideView
     */
    public void dismiss() {
        // The context must be an Activity, or the cast fails.
        ViewGroup viewGroup = ((ViewGroup) ((Activity) getContext()).getWindow().getDecorView());
        getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        viewGroup.removeView(this);
    }

    public float getTriangleIndicatorSize() {
        return triangleIndicatorSize;
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (target != null) {
            // background
            selfPaint.setColor(Color.parseColor(BACKGROUND_COLOR));
            selfPaint.setStyle(Paint.Style.FILL);
            selfPaint.setAntiAlias(true);
            canvas.drawRect(selfRect, selfPaint);
            // prepare the paint to delete the zone to attach the view and let see the zone
            targetPaint.setXfermode(X_FER_MODE_CLEAR);
            // avoid burrs
            targetPaint.setAntiAlias(true);
            // The CLEAR mode needs the hardware layer set in the constructor to cut through the
            // background. The radius is in pixels and is not scaled by density.
            canvas.drawRoundRect(targetRect, RADIUS_SIZE_TARGET_RECT, RADIUS_SIZE_TARGET_RECT, targetPaint);
            paintTriangle(canvas);
        }
    }

    public void paintTriangle(Canvas canvas) {
        // Horizontal centre of the target, e.g. left 100 and right 300 give 200.
        final float widthMid = targetRect.right / 2 + targetRect.left / 2;
        // The box is triangleIndicatorSize wide and tall, with its top on the target's bottom
        // edge. At density 2 the default 25 becomes 50 px.
        triangleRect.set(widthMid - triangleIndicatorSize / 2, targetRect.bottom, widthMid + triangleIndicatorSize / 2, targetRect.bottom + triangleIndicatorSize);

        trianglePaint.setStyle(Paint.Style.FILL);
        trianglePaint.setColor(Color.parseColor(TRIANGLE_COLOR));
        trianglePaint.setAntiAlias(true);
        canvas.drawPath(getEquilateralTriangle(triangleRect), trianglePaint);
    }


    /**
     * Method to configure and show the GuideView in screen
     */
    public void show() {
        // MATCH_PARENT makes the overlay cover the whole decor view. Touches are still consumed by
        // onTouchEvent even though clickable is false.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        setClickable(false);
        ViewGroup viewGroup = ((ViewGroup) ((Activity) getContext()).getWindow().getDecorView());
        getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        viewGroup.addView(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // consume every touch so nothing below the overlay receives it
        return true;
    }

}
