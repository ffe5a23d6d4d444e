/*
 * Computes one fling step per frame: it moves by velocity times elapsed seconds and decays both
 * velocities by friction once per frame, whatever the frame length. It reports each move, and the
 * end of the fling, to the optional FlingCallback.
 */
package unnamed;

import com.wellatro.child.ui.pinch2zoom.GestureImageView;

public class FlingAnimator implements FlingFrameListener {

	private float friction = 0.85f;
	private float velocityX;
	private float velocityY;
	private FlingCallback callback;
	private float minSpeed = 10;

	public void setVelocityX(float x) {
		this.velocityX = x;
	}
	
	public void setCallback(FlingCallback callback){
		this.callback = callback;
	}
	
	@Override
	public boolean onFrame(GestureImageView view, long elapsedTimeMillis) {

		float elapsedTime = (float) elapsedTimeMillis / 1000f;
		float scrollX = velocityX * elapsedTime;
		float scrollY = velocityY * elapsedTime;

		velocityX *= friction;
		velocityY *= friction;

		// The fling continues only while both axes stay above minSpeed; an axis starting at 1000
		// is about 10.6 after 28 frames and 9 after 29, so the 29th frame ends it.
		boolean result = (Math.abs(velocityX) > minSpeed && Math.abs(velocityY) > minSpeed);

		if(callback!=null)
		{
			callback.onMove(scrollX, scrollY);
			
			if(!result)
				callback.onComplete();
		}
		
		return result;
	}

	public void setVelocityY(float y) {
		this.velocityY = y;
	}

}
