/*
 * Per-frame step contract: the argument is elapsed milliseconds, and the return says whether to
 * continue.
 */
package unnamed;

import com.wellatro.child.ui.pinch2zoom.GestureImageView;

public interface FlingFrameListener {

	public boolean onFrame(GestureImageView view, long frame);

}
