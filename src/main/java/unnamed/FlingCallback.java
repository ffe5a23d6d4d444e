package unnamed;

/**
 * Told of each step of a fling and of its end.
 */
public interface FlingCallback {
	/**
	 * dx and dy are the distance moved in this step, not since the fling began.
	 */
	void onMove(float dx, float dy);

	void onComplete();
}
