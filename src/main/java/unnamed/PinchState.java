package unnamed;

import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * A vector from start to end with its length and angle, for a pinch between two fingers or from
 * the pinch centre to the image centre.
 */
public class PinchState {
	public final PointF start = new PointF();
	public final PointF end = new PointF();
	public float length;
	public float angle;

	/** Start at the first finger, end at the second. */
	public void set(MotionEvent event) {
		start.set(event.getX(0), event.getY(0));
		end.set(event.getX(1), event.getY(1));
	}

	public void setStart(PointF p) {
		start.set(p.x, p.y);
	}

	public void setEnd(PointF p) {
		end.set(p.x, p.y);
	}

	public float calculateLength() {
		length = (float) Math.hypot(end.x - start.x, end.y - start.y);
		return length;
	}

	public float calculateAngle() {
		// The angle is in radians from -π to π, with 0 pointing right. Because screen y grows
		// downward, positive angles turn clockwise.
		angle = (float) Math.atan2(end.y - start.y, end.x - start.x);
		return angle;
	}

	/** Moves end to length along angle from start. */
	public void calculateEnd() {
		end.x = (float) (Math.cos(angle) * length) + start.x;
		end.y = (float) (Math.sin(angle) * length) + start.y;
	}
}
