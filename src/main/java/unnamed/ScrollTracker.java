/*
 * Gesture listener that records the x and y velocities of the most recent fling; both read 0 until
 * the first fling.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Keeps the velocity of the last fling.
 */
public class ScrollTracker extends GestureDetector.SimpleOnGestureListener {
	private float velocityX;
	private float velocityY;

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
		velocityX = vx;
		velocityY = vy;
		// Returning true reports the fling as consumed.
		return true;
	}

	public float getVelocityX() {
		return velocityX;
	}

	public float getVelocityY() {
		return velocityY;
	}
}
