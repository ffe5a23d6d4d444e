package unnamed;

/**
 * Applies each frame of a double-tap zoom to the controller and ends the gesture at its end.
 */
public class ZoomAnimationHandler {
	final ZoomGestureController controller;

	public ZoomAnimationHandler(ZoomGestureController controller) {
		this.controller = controller;
	}

	public void onZoom(float scale, float x, float y) {
		controller.setScaleAt(scale, x, y);
	}

	public void onComplete() {
		// animating is cleared before onGestureEnd() so the controller sees the zoom as over when
		// it ends the gesture.
		controller.animating = false;
		controller.onGestureEnd();
	}
}
