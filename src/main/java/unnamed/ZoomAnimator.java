/*
 * Drives a double-tap zoom one frame at a time. onFrame receives the frame's time, moves scale and
 * position linearly toward the target and reports each step to the listener, returning false once
 * done. setZoom, setZoomX, setZoomY and setListener configure it before frames run. reset must be
 * called before it is reused.
 */
package unnamed;

import com.wellatro.child.ui.pinch2zoom.GestureImageView;

/**
 * Animated double-tap zoom: over 200 ms the scale goes from the image's scale to that times zoom,
 * about the point (zoomX, zoomY), which stays where it is on the screen.
 */
public class ZoomAnimator implements FlingFrameListener {
	private static final float DURATION = 200f;

	private float zoom = 1f;
	private float zoomX;
	private float zoomY;
	private boolean started;
	private float startScale;
	private float startX;
	private float startY;
	private long elapsed;
	private ZoomAnimationHandler listener;

	@Override
	public boolean onFrame(GestureImageView view, long frame) {
		// The first frame only records the starting scale and position, so its frame time is not
		// counted and progress starts at zero.
		if (!started) {
			started = true;
			startScale = view.getScale();
			startX = view.getImageX();
			startY = view.getImageY();
			elapsed = 0;
		} else {
			elapsed += frame;
		}
		// Worked case with startScale 1, zoom 2, startX 0 and zoomX 100: after 100 ms progress is
		// 0.5, scale is 1.5 and ratio is 1.5. Then x = 100 + (0 - 100) * 1.5 = -50, which keeps
		// the image point under screen x 100 in place.
		float progress = Math.min(1f, elapsed / DURATION);
		float scale = startScale + (startScale * zoom - startScale) * progress;
		float ratio = scale / startScale;
		float x = zoomX + (startX - zoomX) * ratio;
		float y = zoomY + (startY - zoomY) * ratio;
		if (listener != null) {
			listener.onZoom(scale, x, y);
		}
		if (progress >= 1f) {
			if (listener != null) {
				listener.onComplete();
			}
			// Returning false ends the frame loop; started stays true, so reset is needed before
			// the next zoom.
			return false;
		}
		return true;
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
	}

	public void setZoomX(float zoomX) {
		this.zoomX = zoomX;
	}

	public void setZoomY(float zoomY) {
		this.zoomY = zoomY;
	}

	public void reset() {
		started = false;
		elapsed = 0;
	}

	public void setListener(ZoomAnimationHandler listener) {
		this.listener = listener;
	}
}
