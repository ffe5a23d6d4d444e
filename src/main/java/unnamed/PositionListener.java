/*
 * Callback interface that receives a new x and y position.
 */
package unnamed;

public interface PositionListener {
	void onPositionChanged(float x, float y);
}
