/*
 * Runnable that makes the held CircleProgress redraw by invalidating it each time it is run.
 */
package unnamed;

import com.wellatro.child.ui.widgets.CircleProgress;

public class CircleProgressRefresher implements Runnable {
	
	final CircleProgress progress;
	
	public CircleProgressRefresher(CircleProgress ins) {
		
		this.progress = ins;
	}

	@Override
	public void run() {
		
		this.progress.invalidate();
	}
	
}
