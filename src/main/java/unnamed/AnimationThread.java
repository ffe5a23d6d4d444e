/*
 * Drives frame-by-frame view animations on a dedicated thread. startAnimation installs a
 * FlingFrameListener and wakes the thread; run then feeds the listener the milliseconds since the
 * last frame, redraws the view, and repeats while onFrame returns true. After that it waits on
 * this object until it is resumed or stopped. The running and animating flags, the callback and
 * lastFrameTime are shared with the calling thread.
 */
package unnamed;

import com.wellatro.child.ui.pinch2zoom.GestureImageView;

public class AnimationThread extends Thread {

	private GestureImageView view;
	private FlingFrameListener frameCallback;
	private boolean running = false;
	private boolean animating = false;
	private long lastFrameTime = -1;

	public AnimationThread(GestureImageView view, String string) {
		super(string);
		this.view = view;
	}

	public void stopAnimation() {
		synchronized (this) {
			running = false;
			animating = false;
			notifyAll();
		}
	}

	public void startAnimation(FlingFrameListener callback) {

		// Clearing animating makes run leave its frame loop before the callback is swapped.
		if (animating) {
			pauseAnimation();
		}

		this.frameCallback = callback;

		resumeAnimation();
	}

	public void resumeAnimation() {
		synchronized (this) {
			// Resetting the clock makes the first elapsed value count from the resume, not from an
			// older animation's last frame.
			lastFrameTime = System.currentTimeMillis();
			animating = true;
			notifyAll();
		}
	}

	public void pauseAnimation() {
		animating = false;
	}

	@Override
	public void run() {

		running = true;
		while (running) {

			while (animating && frameCallback != null) {

				long time = System.currentTimeMillis();

				// Calculation
				animating = frameCallback.onFrame(view, time - lastFrameTime);

				view.redraw();

				lastFrameTime = time;
				
				// throttle
				while (animating) {
					try {
						// 1000 / 31 is 32 ms in integer arithmetic; the wait repeats until
						// waitForDraw reports a timeout, and an interrupt ends the animation.
						boolean timeout = view.waitForDraw(1000 / 31);
						if (timeout) {
							break;
						}
					} catch (InterruptedException e) {
						animating = false;
					}
				}
			}

			// drop into sleep
			synchronized (this) {
				// Only sleeps while still running and no animation is pending, so stopAnimation
				// makes the thread exit.
				if (running && (!animating || frameCallback == null)) {
					try {
						wait();
					} catch (InterruptedException e) {
					}
				}
			}
		}
	}

}
