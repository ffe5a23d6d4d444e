package unnamed;

import com.wellatro.child.ui.pinch2zoom.GestureImageView;

/**
 * A frame of a moved image: its listener is told the image's position; one frame ends it.
 */
public class GestureScroller implements FlingFrameListener {
	private PositionListener listener;

	public void setListener(PositionListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onFrame(GestureImageView view, long frame) {
		if (listener != null) {
			listener.onPositionChanged(view.getImageX(), view.getImageY());
		}
		// Returning false stops the frames after this one, so the listener hears one position.
		return false;
	}
}
