package unnamed;

import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Distance and midpoint of the first two fingers of a touch.
 */
public class PinchGeometry {

	/**
	 * Two pointers must be down, because pointer index 1 is read. For example, fingers at (0,0)
	 * and (3,4) give distance 5 and midpoint (1.5, 2).
	 */
	public static float distance(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}

	public static void midpoint(MotionEvent event, PointF out) {
		out.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
	}
}
