/*
 * ProgressBar drawn as a ring: a translucent gray full circle with a blue arc over it whose sweep
 * follows progress/max. setProgress recomputes the sweep under a lock it shares with onDraw, then
 * posts a CircleProgressRefresher to the main thread, so progress may be set off the UI thread.
 */
package com.wellatro.child.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.wellatro.child.HipuApplication;

import unnamed.CircleProgressRefresher;

public class CircleProgress extends ProgressBar {

    private final Paint paint = new Paint();

    int strokeWidth = 10;

    /**
     * -90 degrees puts the arc's start at the top; angles grow clockwise.
     */
    private float startAngle = -90.0f;
    private float sweepAngle = 0.0f;

    private float diameter = 0;

    private RectF arcBounds = null;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The initial sweep comes from android:progress and android:max in the XML, read as raw
        // ints.
        if (attrs != null) {
            sweepAngle = (float) attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "progress", 0) / attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 0) * (360.0f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        synchronized(this) {
            // Bounds are computed once, from the height at first draw; later size changes do not
            // recompute them.
            if (arcBounds == null) {
                diameter = getHeight();
                arcBounds = new RectF(strokeWidth/2, strokeWidth/2, (diameter - strokeWidth/2 - getPaddingRight()), (diameter - strokeWidth/2 - getPaddingBottom()));
            }

            canvas.translate(getPaddingLeft(), getPaddingTop());

            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(0x60000000);

            // The radius subtracts the stroke so the whole stroke fits: height 100 with stroke 10
            // gives center 50 and radius 45.
            canvas.drawCircle(diameter / 2, diameter / 2, (diameter - strokeWidth) / 2, paint);

            paint.setColor(Color.rgb(49, 122, 212));

            canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);
        }
    }

    @Override
    public void setProgress(int progress) {
        synchronized(this) {
            super.setProgress(progress);
            // For example, progress 25 of max 100 gives a 90-degree arc.
            sweepAngle = (360.0f) * ((float)progress / (float)getMax());
            HipuApplication.getInstance().postToMainThread(new CircleProgressRefresher(CircleProgress.this));
        }
    }

    public void setStartAngle(float startAngle) {
        // Takes effect on the next draw; it does not request one.
        this.startAngle = startAngle;
    }
}
