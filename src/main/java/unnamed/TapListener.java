/*
 * Passes a GestureDetector's taps on to a zoomable image: double taps go to the zoom controller
 * and confirmed single taps to the controller's click listener.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.wellatro.child.ui.pinch2zoom.GestureImageView;

/**
 * Double tap zooms the image; a single tap is the image's click.
 */
public class TapListener extends GestureDetector.SimpleOnGestureListener {
	final ZoomGestureController controller;
	final GestureImageView view;

	public TapListener(ZoomGestureController controller, GestureImageView view) {
		this.controller = controller;
		this.view = view;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		controller.startDoubleTapZoom(e);
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		// A single tap is confirmed only when no second tap follows, so a double tap never also
		// clicks. With no listener the tap is still consumed.
		if (controller.clickListener != null) {
			controller.clickListener.onClick(view);
		}
		return true;
	}
}
