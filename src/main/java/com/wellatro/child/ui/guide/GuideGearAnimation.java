/*
 * Custom view that draws two gears over a background bitmap: the big gear turned by the current
 * rotation about its centre, and the small one turned by the same angle in the opposite direction.
 * scheduleNextFrame posts a new GearRotateTask 100 ms ahead and invalidates, and attaching to a
 * window starts that cycle. The static getRotationAngle, setRotationAngle and requestNextFrame are
 * outside entry points to the private rotation and scheduling. attached records whether the view
 * is currently in a window.
 */
package com.wellatro.child.ui.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;

import unnamed.GearRotateTask;

public class GuideGearAnimation extends View {
	Bitmap gearBigBitmap = null;
	Bitmap gearSmallBitmap = null;
	Bitmap gearBgBitmap = null;

	/**
	 * Default pixel positions of the gear centres; loadResources swaps in a smaller set on
	 * lower-density screens.
	 */
	int bigCenterX = 52;
	int bigCenterY = 59;
	int smallCenterX = 79;
	int smallCenterY = 69;
	/**
	 * Distance from a gear's centre to its bitmap's top-left corner; for example, the big gear is
	 * drawn at (52-21, 59-21) = (31, 38) with the defaults.
	 */
	int bigOffset = 21;
	int smallOffset = 12;
	Paint paint = new Paint();
	public boolean attached = true;
	boolean smallScreen = false;

	private int rotation = 0;

	public GuideGearAnimation(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadResources();
	}

	public GuideGearAnimation(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadResources();
	}

	public GuideGearAnimation(Context context) {
		super(context);
		loadResources();
	}

	public static int getRotationAngle(GuideGearAnimation view) {
		return view.rotation;
	}

	/**
	 * Returns the value it stored.
	 */
	public static int setRotationAngle(GuideGearAnimation view, int rotation) {
		view.rotation = rotation;
		return rotation;
	}

	private void loadResources() {
		// A scaledDensity below 2.0 switches to the smaller coordinate set, and smallScreen
		// records that case.
		if (HipuApplication.getInstance().getDisplayMetrics().scaledDensity < 2.0f) {
			smallScreen = true;

			// smaller assets
			bigCenterX = 36;
			bigCenterY = 38;
			smallCenterX = 50;
			smallCenterY = 53;
			bigOffset = 14;
			smallOffset = 8;
		}

		// Each view instance decodes its own copies of the three bitmaps from raw resource
		// streams; decodeStream applies no density scaling.
		gearBigBitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.guide_gear_big));
		gearSmallBitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.guide_gear_small));
		gearBgBitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.guide_gear_bg));
	}

	private void scheduleNextFrame() {
		// Every call posts one more delayed task, and invalidate redraws with the current
		// rotation.
		postDelayed(new GearRotateTask(this), 100);
		invalidate();
	}

	public static void requestNextFrame(GuideGearAnimation view) {
		view.scheduleNextFrame();
	}

	@Override
	protected void onAttachedToWindow() {
		// attached is set before the first frame is scheduled.
		attached = true;
		super.onAttachedToWindow();
		scheduleNextFrame();

	}

	@Override
	protected void onDetachedFromWindow() {
		attached = false;
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(gearBgBitmap, 0, 0, paint);

		// Saving and restoring the canvas around each rotation keeps the first gear's rotation
		// from carrying over to the second gear.
		canvas.save();
		canvas.rotate(rotation, bigCenterX, bigCenterY);
		canvas.drawBitmap(gearBigBitmap, bigCenterX - bigOffset, bigCenterY - bigOffset, paint);
		canvas.restore();

		canvas.save();
		// The negated angle turns the small gear the opposite way to the big one.
		canvas.rotate(-rotation, smallCenterX, smallCenterY);
		canvas.drawBitmap(gearSmallBitmap, smallCenterX - smallOffset, smallCenterY - smallOffset, paint);
		canvas.restore();
	}
}
