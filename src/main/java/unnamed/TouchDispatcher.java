/*
 * Sends each touch first to the view's custom touch listener, whose result is ignored, then to its
 * gesture listener, whose return value decides whether the event is consumed.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.wellatro.child.ui.pinch2zoom.GestureImageView;

public class TouchDispatcher implements View.OnTouchListener {

	final GestureImageView imageView;

	public TouchDispatcher(GestureImageView view) {
		imageView = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (GestureImageView.getCustomTouchListener(imageView) != null) {
			GestureImageView.getCustomTouchListener(imageView).onTouch(v, event);
		}

		return GestureImageView.getGestureListener(imageView).onTouch(v, event);
	}
}
