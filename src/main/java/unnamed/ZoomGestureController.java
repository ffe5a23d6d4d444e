/*
 * Turns touch events on a GestureImageView into panning, pinch zoom, fling and double-tap zoom. It
 * keeps the image's centre position and scale, recomputes the allowed position range from the
 * scaled size in updateBounds, clamps into that range, and pushes each change to the view, the
 * optional ZoomListener and a redraw. Single-finger drags go through scrollBy, two-finger moves
 * through setScaleAt, and a lifted finger through onGestureEnd, which recentres the image and may
 * snap it to a fit scale. Fling and double-tap zoom run through imageView.startAnimation, and
 * while animating is true every touch is swallowed.
 */
package unnamed;

import android.content.res.Configuration;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.wellatro.child.ui.pinch2zoom.GestureImageView;

public class ZoomGestureController implements View.OnTouchListener {

	View.OnClickListener clickListener;

	/**
	 * startPoint is the last accepted finger position, so each scroll step moves by the distance
	 * since that point.
	 */
	private final PointF startPoint = new PointF();
	final PointF currentPoint = new PointF();
	/**
	 * imagePosition is the image centre in view coordinates, as updateBounds' range around centerX
	 * and onGestureEnd's recentring show.
	 */
	private final PointF imagePosition = new PointF();
	private final PointF midPoint = new PointF();

	/**
	 * startPinch holds the vector from the pinch midpoint to the image centre at pinch start,
	 * divided by startScale; currentPinch measures the live finger distance.
	 */
	private final PinchState startPinch = new PinchState();
	private final PinchState currentPinch = new PinchState();

	private boolean touchStarted = false;
	/**
	 * startDoubleTapZoom sets this flag; while it is true, onTouch consumes every event without
	 * processing it.
	 */
	boolean animating = false;

	/**
	 * This is the scale when the current gesture began; pinch ratios multiply it, and onGestureEnd
	 * updates it.
	 */
	private float startScale = 1f;
	private float scale = 1f;
	private float minX = 0;
	private float minY = 0;
	private float maxX = 0;
	private float maxY = 0;
	float maxScale = 5f;
	float minScale = 0.25f;
	private float fitWidthScale = 1.0f;
	private float fitHeightScale = 1.0f;
	private int targetWidth = 0;
	private int targetHeight = 0;
	private float centerX = 0;
	private float centerY = 0;
	private float initialScale = 0;
	private float initialPinchDistance;
	private GestureImageView imageView;
	private int viewWidth;
	private int viewHeight;
	private int imageWidth;

	private ScrollTracker scrollTracker;
	private FlingAnimator flingAnimator;
	private ZoomAnimator zoomAnimator;
	private GestureScroller scroller;
	private GestureDetector tapDetector;
	private GestureDetector scrollDetector;

	private boolean overflowX = false;

	private boolean overflowY = false;
	private boolean pinched = false;
	private ZoomListener zoomListener;
	private int imageHeight;

	public ZoomGestureController(GestureImageView imageView, int viewWidth,
			int viewHeight) {

		this.imageView = imageView;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		centerX = (float) viewWidth / 2;
		centerY = (float) viewHeight / 2;
		imageWidth = imageView.getImageWidth();
		imageHeight = imageView.getImageHeight();
		initialScale = imageView.getScale();
		scale = initialScale;
		startScale = initialScale;
		// Until updateBounds finds an axis overflowing, that axis keeps the range 0 to the view
		// size.
		maxX = viewWidth;
		maxY = viewHeight;
		minX = 0;
		minY = 0;
		imagePosition.x = imageView.getImageX();
		imagePosition.y = imageView.getImageY();

		scrollTracker = new ScrollTracker();
		flingAnimator = new FlingAnimator();
		zoomAnimator = new ZoomAnimator();
		scroller = new GestureScroller();

		flingAnimator.setCallback(new FlingHandler(this));

		// This is only an initial value; startDoubleTapZoom overwrites the zoom on every double
		// tap.
		zoomAnimator.setZoom(2.0f);
		zoomAnimator.setListener(new ZoomAnimationHandler(this));

		scroller.setListener(new ZoomPositionListener(this, imageView));

		tapDetector = new GestureDetector(imageView.getContext(),
				new TapListener(this, imageView));

		scrollDetector = new GestureDetector(imageView.getContext(),
				scrollTracker);

		zoomListener = imageView.getGestureImageViewListener();

		updateBounds();
	}

	void startDoubleTapZoom(MotionEvent e) {

		// The branch depends on image shape and device orientation. Most branches divide a fit
		// scale by the current one (for example, fitHeightScale 1.5 at scale 0.75 gives 2) and
		// take the focus, per axis, from the tap point or the view centre.
		float zoomScale = 1.0f;

		animating = true;
		zoomAnimator.reset();

		// on double tap , zoom image
		if (imageView.isLandscape()) {

			// Orientation 1 is Configuration.ORIENTATION_PORTRAIT.
			if (imageView.getDeviceOrientation() == 1) { // portrait

				if (imageView.getScaledHeight() < targetHeight) {
					zoomScale = fitHeightScale / scale;
					zoomAnimator.setZoomX(e.getX());
					zoomAnimator.setZoomY(imageView.getCenterY());

				} else {
					zoomScale = fitWidthScale / scale;
					zoomAnimator.setZoomX(imageView.getCenterX());
					zoomAnimator.setZoomY(imageView.getCenterY());
				}

			} else {// landscape

				int currentWidth = imageView.getScaledWidth();

				// When the scaled width already equals targetWidth, the zoom becomes scale * 4
				// around the tapped point; targetWidth and targetHeight stay 0 until their setters
				// are called.
				if (currentWidth == targetWidth) {
					zoomScale = scale * 4.0f;
					zoomAnimator.setZoomX(e.getX());
					zoomAnimator.setZoomY(e.getY());

				} else if (currentWidth < targetWidth) {

					zoomScale = fitWidthScale / scale;
					zoomAnimator.setZoomX(imageView.getCenterX());
					zoomAnimator.setZoomY(e.getY());

				} else {

					zoomScale = Math.min(fitWidthScale, fitHeightScale) / scale;
					zoomAnimator.setZoomX(imageView.getCenterX());
					zoomAnimator.setZoomY(imageView.getCenterY());

				}

			}
		} else {

			if (imageView.getDeviceOrientation() == 1) {// portrait

				int h = imageView.getScaledHeight();
				if (h == targetHeight) {

					zoomScale = scale * 4.0f;
					zoomAnimator.setZoomX(e.getX());
					zoomAnimator.setZoomY(e.getY());

				} else if (h < targetHeight) {

					zoomScale = fitHeightScale / scale;
					zoomAnimator.setZoomX(e.getX());
					zoomAnimator.setZoomY(imageView.getCenterY());

				} else {

					zoomScale = Math.min(fitWidthScale, fitHeightScale) / scale;
					zoomAnimator.setZoomX(imageView.getCenterX());
					zoomAnimator.setZoomY(imageView.getCenterY());
				}

			} else {// landscape

				if (imageView.getScaledWidth() < targetWidth) {
					zoomScale = fitWidthScale / scale;
					zoomAnimator.setZoomX(imageView.getCenterX());
					zoomAnimator.setZoomY(e.getY());
				} else {
					zoomScale = Math.min(fitWidthScale, fitHeightScale) / scale;
					zoomAnimator.setZoomX(imageView.getCenterX());
					zoomAnimator.setZoomY(imageView.getCenterY());
				}
			}

		}
		zoomAnimator.setZoom(zoomScale);

		imageView.startAnimation(zoomAnimator);

	}

	private void startFling() {

		// The velocities come from the scroll detector's tracker, which onTouch feeds only
		// single-pointer events.
		flingAnimator.setVelocityX(scrollTracker.getVelocityX());
		flingAnimator.setVelocityY(scrollTracker.getVelocityY());

		imageView.startAnimation(flingAnimator);
	}

	private void invalidateView() {
		// A new touch halts a running fling or zoom animation.
		imageView.stopAnimation();
	}

	protected void onGestureEnd() {
		pinched = false;
		// Clearing this makes the next two-finger move record a fresh pinch baseline.
		initialPinchDistance = 0;
		startScale = scale;

		if (!overflowX) {
			// Center align if no overflow
			imagePosition.x = centerX;
		}
		if (!overflowY) {
			imagePosition.y = centerY;
		}

		// Clamping after recentring keeps an overflowing axis within its range, which may have
		// changed during a pinch.
		clampPosition();

		// With no overflow, the scale snaps. On a landscape device, isLandscape selects the
		// smaller fit scale and otherwise fitHeightScale is used; on any other orientation,
		// isLandscape selects fitWidthScale and otherwise the smaller fit scale is used.
		if (!overflowX && !overflowY) {

			if (imageView.getDeviceOrientation() == Configuration.ORIENTATION_LANDSCAPE) {

				if (imageView.isLandscape()) {
					scale = Math.min(fitWidthScale, fitHeightScale);
					startScale = scale;
				} else {
					scale = fitHeightScale;
					startScale = fitHeightScale;
				}

			} else {

				if (imageView.isLandscape()) {
					scale = fitWidthScale;
					startScale = fitWidthScale;
				} else {
					scale = Math.min(fitWidthScale, fitHeightScale);
					startScale = scale;
				}

			}
		}

		imageView.setScale(scale);
		imageView.setPosition(imagePosition.x, imagePosition.y);
		if (zoomListener != null) {
			zoomListener.onScale(scale);
			zoomListener.onPosition(imagePosition.x, imagePosition.y);

		}

		imageView.redraw();

	}

	public void setMaxScale(float maxScale) {
		this.maxScale = maxScale;
	}

	protected void setScaleAt(float s, float x, float y) {

		scale = s;

		// An out-of-range scale is clamped and the position left unchanged; only an in-range scale
		// moves the centre to (x, y).
		if (scale > maxScale) {
			scale = maxScale;
		} else if (scale < minScale) {
			scale = minScale;
		} else {
			imagePosition.x = x;
			imagePosition.y = y;
		}

		// Bounds must follow the new scale before anything clamps the position; setScaleAt itself
		// does not clamp.
		updateBounds();

		imageView.setScale(scale);
		imageView.setPosition(imagePosition.x, imagePosition.y);
		if (zoomListener != null) {
			zoomListener.onScale(scale);
			zoomListener.onPosition(imagePosition.x, imagePosition.y);
		}
		imageView.redraw();

	}

	public void setTargetWidth(int targetWidth) {
		this.targetWidth = targetWidth;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	protected boolean scrollBy(float x, float y) {

		boolean result = false;
		currentPoint.x = x;
		currentPoint.y = y;
		// Example: startPoint x 100 and a move to 90 give scrollX -10; an axis that doesn't
		// overflow ignores its delta.
		float scrollX = currentPoint.x - startPoint.x;
		float scrollY = currentPoint.y - startPoint.y;
		boolean ignore = scrollX == 0 && scrollY == 0;

		if (!ignore) {

			if (overflowX) {
				imagePosition.x += scrollX;
			}

			if (overflowY) {
				imagePosition.y += scrollY;
			}

			clampPosition();

			// Dragging further against the bound the image already touches hands the gesture back
			// to the parent and returns false without advancing startPoint; otherwise the parent
			// is kept from intercepting while the image can pan.
			if (overflowX) {
				if (scrollX < 0 && imagePosition.x == minX) {
					imageView.getParent().requestDisallowInterceptTouchEvent(
							false);
					return result;
				} else if (scrollX >= 0 && imagePosition.x == maxX) {
					imageView.getParent().requestDisallowInterceptTouchEvent(
							false);
					return result;
				}
				imageView.getParent().requestDisallowInterceptTouchEvent(true);
			} else {
				imageView.getParent().requestDisallowInterceptTouchEvent(false);
			}

			startPoint.x = currentPoint.x;
			startPoint.y = currentPoint.y;
			// The view is updated only when at least one axis can pan; otherwise false is
			// returned.
			if (overflowX || overflowY) {
				imageView.setPosition(imagePosition.x, imagePosition.y);
				if (zoomListener != null) {
					zoomListener.onPosition(imagePosition.x, imagePosition.y);
				}
				result = true;
			}
		}

		return result;
	}

	/** Force the image back within acceptable bounds */
	protected void clampPosition() {

		if (imagePosition.x < minX) {
			imagePosition.x = minX;
		} else if (imagePosition.x > maxX) {
			imagePosition.x = maxX;
		}

		if (imagePosition.y < minY) {
			imagePosition.y = minY;
		} else if (imagePosition.y > maxY) {
			imagePosition.y = maxY;
		}
	}

	public void setMinScale(float minScale) {
		this.minScale = minScale;
	}

	public void setTargetHeight(int targetHeight) {
		this.targetHeight = targetHeight;
	}

	/** Update fields related to image positioning bounds */
	protected void updateBounds() {
		// Example: a 400 px wide image at scale 2 is 800 wide; in a 480 view the overflow is 160
		// per side, so with centerX 240 the centre ranges from 80 to 400, keeping the image edges
		// at or beyond the view edges.
		int actualWidth = Math.round(imageWidth * scale);
		int actualHeight = Math.round(imageHeight * scale);
		overflowX = actualWidth > viewWidth;
		overflowY = actualHeight > viewHeight;

		if (overflowX) {
			float overflowWidth = (actualWidth - viewWidth) / 2.0f;
			minX = centerX - overflowWidth;
			maxX = centerX + overflowWidth;
		}

		if (overflowY) {
			float overflowHeight = (actualHeight - viewHeight) / 2.0f;
			minY = centerY - overflowHeight;
			maxY = centerY + overflowHeight;
		}
	}

	public void setFitWidthScale(float fitWidthScale) {
		this.fitWidthScale = fitWidthScale;
	}

	public void setFitHeightScale(float fitHeightScale) {
		this.fitHeightScale = fitHeightScale;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = true;
		// Every path returns true, so events are always consumed, including while animating.
		if (animating) {
			return result;
		}

		// Gesture detection
		if (tapDetector.onTouchEvent(event)) {
			return result;
		}

		// Only single-pointer events reach the scroll detector; when it reports an event handled,
		// a fling starts from its velocities.
		if (event.getPointerCount() == 1
				&& scrollDetector.onTouchEvent(event)) {
			startFling();
		}

		if (event.getAction() == MotionEvent.ACTION_UP) {
			onGestureEnd();

		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			invalidateView();
			startPoint.x = event.getX();
			startPoint.y = event.getY();

			if (zoomListener != null) {
				zoomListener.onTouch(startPoint.x, startPoint.y);
			}

			touchStarted = true;

		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

			if (event.getPointerCount() > 1) {

				// all gestures are disallowed and consumed
				v.getParent().requestDisallowInterceptTouchEvent(true);

				pinched = true;

				// The first two-finger move only records the baseline; scaling starts on the next
				// move.
				if (initialPinchDistance > 0) {
					// Calculate current distance
					currentPinch.set(event);
					currentPinch.calculateLength();

					// Scale according to ratio of current/initial distance
					float currentDistance = currentPinch.length;
					if (initialPinchDistance != currentDistance) {
						// Example: startScale 1, initial distance 200 and current 300 give 1.5.
						// With the midpoint at (240, 400) and the centre at (240, 300), the stored
						// length 100 becomes 150, moving the centre to (240, 250) so the point
						// under the fingers stays put.
						float scale = (currentDistance / initialPinchDistance)
								* startScale;

						// Check the limits
						if (scale <= maxScale) {
							startPinch.length = startPinch.length * scale;
							startPinch.calculateEnd();
							startPinch.length = startPinch.length / scale;
							setScaleAt(scale, startPinch.end.x, startPinch.end.y);
						}
					}
				}
				// Detect initial distance
				else {
					initialPinchDistance = PinchGeometry.distance(event);
					PinchGeometry.midpoint(event, midPoint);
					startPinch.setStart(midPoint);
					startPinch.setEnd(imagePosition);
					startPinch.calculateLength();
					startPinch.calculateAngle();
					startPinch.length = startPinch.length / startScale;
				}
			} else {// scroll
				// A move with no preceding down first resyncs the start point and image position
				// from the view, so the first step doesn't jump.
				if (!touchStarted) {
					// Wait for touchStarted
					touchStarted = true;
					startPoint.x = event.getX();
					startPoint.y = event.getY();
					imagePosition.x = imageView.getImageX();
					imagePosition.y = imageView.getImageY();
				} else if (!pinched) {
					// Normal drag
					if (scrollBy(event.getX(), event.getY())) {
						imageView.redraw();
					}
				}

			}
		}
		return result;
	}

}
