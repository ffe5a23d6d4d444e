/*
 * Draws a progress ring. setProgress clamps the value and posts an OfflineProgressInvalidateTask.
 * onDraw strokes a full track oval and then a colored arc over it, sized to the progress. The
 * paints and bounds rectangle are made once and reused on every draw.
 */
package com.wellatro.child.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.beibei.zaojiao.cn.R;

import unnamed.OfflineProgressInvalidateTask;

/**
 * The offline-download icon of the profile page: a ring that fills clockwise with the download
 * progress (0-100).
 */
public class OfflineProgressView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;

    public OfflineProgressView(Context context) {
        this(context, null);
    }

    public OfflineProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 3 dp stroke in pixels; density 2.0 gives 6 px.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(getResources().getColor(R.color.divider_bg));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(getResources().getColor(R.color.navi_tab_color_h));
    }

    /** progress 0-100; the ring redraws on the UI thread. */
    public void setProgress(int progress) {
        // Clamping keeps the sweep between 0 and 360 degrees: 150 becomes 100, and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        post(new OfflineProgressInvalidateTask(this));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centered on its path, so without this half-stroke inset the ring's outer
        // edge would be clipped at the view's bounds.
        float inset = trackPaint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(bounds, trackPaint);
        // Starts at 12 o'clock (-90 degrees) and sweeps clockwise; progress 25 gives 90 degrees.
        // Multiplying by 360f first keeps the division in floating point.
        canvas.drawArc(bounds, -90, 360f * progress / 100, false, progressPaint);
    }
}
