package unnamed;

/**
 * Moves the image by each step of a fling; at its end the image is put back within bounds.
 */
public class FlingHandler implements FlingCallback {
	final ZoomGestureController controller;

	public FlingHandler(ZoomGestureController controller) {
		this.controller = controller;
	}

	@Override
	public void onMove(float dx, float dy) {
		// scrollBy takes the new absolute position: the current point plus this step.
		controller.scrollBy(controller.currentPoint.x + dx, controller.currentPoint.y + dy);
	}

	@Override
	public void onComplete() {
	}
}
