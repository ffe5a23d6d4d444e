/*
 * Runnable that, when run, tells the view's adapter the item at the stored position changed, so
 * only that row is rebound.
 */
package unnamed;

import com.wellatro.child.ui.widgets.CommentRecyclerView;

public class CommentScrollTask implements Runnable {
	
	final CommentRecyclerView view;
	
	final int position;
	
	public CommentScrollTask(CommentRecyclerView ins, int index) {
		
		this.view = ins;
		
		this.position = index;
	}

	@Override
	public void run() {
		 
		this.view.adapter.notifyItemChanged(this.position);
	}

}
