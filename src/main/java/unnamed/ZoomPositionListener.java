/*
 * Applies position updates from the GestureScroller straight to the view and redraws it, bypassing
 * the controller's bounds and its ZoomListener.
 */
package unnamed;

import com.wellatro.child.ui.pinch2zoom.GestureImageView;

class ZoomPositionListener implements PositionListener {
	final ZoomGestureController controller;
	final GestureImageView imageView;

	ZoomPositionListener(ZoomGestureController controller, GestureImageView imageView) {
		this.controller = controller;
		this.imageView = imageView;
	}

	@Override
	public void onPositionChanged(float x, float y) {
		imageView.setPosition(x,y);
		imageView.redraw();
	}
}
