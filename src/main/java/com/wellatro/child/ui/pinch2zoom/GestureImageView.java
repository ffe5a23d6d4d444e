/*
 * Draws its drawable itself, centred at (x, y) and scaled by scale, instead of through ImageView's
 * matrix, once a ZoomGestureController exists. setupController runs on each new drawable and on
 * layout changes. It resets the scale to fit the whole image, centres it, gives the controller the
 * fit, minimum and maximum scales, and installs a TouchDispatcher. setScale, setPosition and
 * redraw let other code move the image. An AnimationThread exists only while the view is attached.
 * waitForDraw with onDraw lets another thread block until a frame has been drawn.
 */
package com.wellatro.child.ui.pinch2zoom;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import unnamed.AnimationThread;
import unnamed.FlingFrameListener;
import unnamed.TouchDispatcher;
import unnamed.ZoomGestureController;
import unnamed.ZoomListener;

/**
 * An image that can be pinched, double-tapped and flung. It is drawn itself: centred at
 * (x, y) in view coordinates and scaled by scale, which starts at the scale that fits the view.
 * Touches go to a ZoomGestureController (made when the view knows its size and image); animations
 * run on its own AnimationThread.
 */
public class GestureImageView extends ImageView {

	/**
	 * drawLock guards drawn. onDraw sets drawn and wakes any waiter, and each waitForDraw call
	 * clears it again.
	 */
	private final Object drawLock = new Object();
	private boolean drawn;
	private float x;
	private float y;
	private float scale = 1f;
	private int viewWidth;
	private int viewHeight;
	/**
	 * Null until setupController succeeds. While it is null, onDraw falls back to ImageView's own
	 * drawing.
	 */
	private ZoomGestureController gestureListener;
	/**
	 * The listener given to setOnTouchListener is only stored here, not installed on the view;
	 * getCustomTouchListener exposes it.
	 */
	private OnTouchListener customTouchListener;
	private OnClickListener clickListener;
	private ZoomListener zoomListener;
	private AnimationThread animationThread;

	public GestureImageView(Context context) {
		super(context);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static OnTouchListener getCustomTouchListener(GestureImageView view) {
		return view.customTouchListener;
	}

	public static ZoomGestureController getGestureListener(GestureImageView view) {
		return view.gestureListener;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// A new drawable drops the controller built for the old image. If the view has no size
		// yet, it stays null until onLayout.
		gestureListener = null;
		setupController();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Also runs when there is no controller yet, for example after a drawable was set before
		// the first layout.
		if (changed || gestureListener == null) {
			viewWidth = right - left;
			viewHeight = bottom - top;
			setupController();
		}
	}

	/** Fits the image in the view and hands its touches to a new controller. */
	private void setupController() {
		if (getDrawable() == null || viewWidth <= 0 || viewHeight <= 0 || getImageWidth() <= 0
				|| getImageHeight() <= 0) {
			return;
		}
		// Example: a 1080x1920 view with a 540x1440 image gives fitWidth 2 and fitHeight 1.333.
		// The smaller value, 1.333, becomes the start and minimum scale and the maximum becomes
		// 6.667, so the image shows 720 px wide, centred.
		float fitWidth = (float) viewWidth / getImageWidth();
		float fitHeight = (float) viewHeight / getImageHeight();
		scale = Math.min(fitWidth, fitHeight);
		x = viewWidth / 2f;
		y = viewHeight / 2f;
		gestureListener = new ZoomGestureController(this, viewWidth, viewHeight);
		gestureListener.setFitWidthScale(fitWidth);
		gestureListener.setFitHeightScale(fitHeight);
		gestureListener.setMinScale(scale);
		gestureListener.setMaxScale(scale * 5);
		gestureListener.setTargetWidth(viewWidth);
		gestureListener.setTargetHeight(viewHeight);
		gestureListener.setClickListener(clickListener);
		// super is called because this class's own setOnTouchListener only stores the listener.
		super.setOnTouchListener(new TouchDispatcher(this));
		redraw();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Each attach starts a new thread, and detaching stops it and drops the reference, so a
		// re-attached view gets a fresh one.
		animationThread = new AnimationThread(this, "GestureImageViewAnimator");
		animationThread.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		if (animationThread != null) {
			animationThread.stopAnimation();
			animationThread = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		if (d != null && gestureListener != null) {
			int w = getImageWidth();
			int h = getImageHeight();
			canvas.save();
			canvas.translate(x, y);
			canvas.scale(scale, scale);
			// The bounds are centred on the translated origin. Writing w - w/2 keeps odd sizes
			// exact: for w = 5 the bounds run from -2 to 3.
			d.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
			d.draw(canvas);
			canvas.restore();
		} else {
			super.onDraw(canvas);
		}
		// The frame signal is given even when the fallback ImageView drawing was used.
		synchronized (drawLock) {
			drawn = true;
			drawLock.notifyAll();
		}
	}

	/** Waits until the view has drawn, at most timeout ms; true when the next frame may follow. */
	public boolean waitForDraw(long timeout) throws InterruptedException {
		synchronized (drawLock) {
			// Returns at once if a frame was drawn since the last call; otherwise it waits up to
			// timeout ms, and Object.wait with 0 waits with no limit. Clearing drawn makes the
			// next call wait for a newer frame. The method returns true even when the wait timed
			// out.
			if (!drawn) {
				drawLock.wait(timeout);
			}
			drawn = false;
		}
		return true;
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		clickListener = listener;
		// Before the controller exists, the listener is kept and setupController passes it on
		// later.
		if (gestureListener != null) {
			gestureListener.setClickListener(listener);
		}
	}

	@Override
	public void setOnTouchListener(View.OnTouchListener listener) {
		customTouchListener = listener;
	}

	public void startAnimation(FlingFrameListener listener) {
		if (animationThread != null) {
			animationThread.startAnimation(listener);
		}
	}

	public void stopAnimation() {
		if (animationThread != null) {
			animationThread.pauseAnimation();
		}
	}

	public void redraw() {
		postInvalidate();
	}

	public int getImageWidth() {
		return getDrawable() == null ? 0 : getDrawable().getIntrinsicWidth();
	}

	public int getImageHeight() {
		return getDrawable() == null ? 0 : getDrawable().getIntrinsicHeight();
	}

	/**
	 * The on-screen image size at the current scale, rounded to whole pixels.
	 */
	public int getScaledWidth() {
		return Math.round(getImageWidth() * scale);
	}

	public int getScaledHeight() {
		return Math.round(getImageHeight() * scale);
	}

	public boolean isLandscape() {
		// A square image counts as landscape.
		return getImageWidth() >= getImageHeight();
	}

	public int getDeviceOrientation() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public float getImageX() {
		return x;
	}

	public float getImageY() {
		return y;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * The middle of the view, not the image's current position; the two differ once the image has
	 * been moved.
	 */
	public float getCenterX() {
		return viewWidth / 2f;
	}

	public float getCenterY() {
		return viewHeight / 2f;
	}

	public ZoomListener getGestureImageViewListener() {
		return zoomListener;
	}
}
