package unnamed;

/**
 * Observer of a zoomable image's scale, position and touches.
 */
public interface ZoomListener {
	void onScale(float scale);

	void onPosition(float x, float y);

	void onTouch(float x, float y);
}
