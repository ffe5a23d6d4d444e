/*
 * Scroll listener for a CommentRecyclerView. It passes every scroll-state change and scroll event
 * on to the listener that CommentRecyclerView.getScrollListener returns, when there is one. Once
 * scrolling goes idle, it also runs the adapter's refresh if pendingRefresh is set.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

import com.wellatro.child.ui.widgets.CommentRecyclerView;

public class CommentScrollListener extends ScrollListener {
	
	final CommentRecyclerView recyclerView;
	
	public CommentScrollListener(CommentRecyclerView view) {
		
		super();
				
		this.recyclerView = view;
	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		
		super.onScrollStateChanged(recyclerView, newState);
		
		if (CommentRecyclerView.getScrollListener(this.recyclerView) != null) {
			CommentRecyclerView.getScrollListener(this.recyclerView).onScrollStateChanged(recyclerView, newState);		
		}
		
		// 停止滚动时刷新
		if (newState == RecyclerView.SCROLL_STATE_IDLE) {
			
			// A refresh marked pending runs only here, after motion stops. The adapter is
			// null-checked first because it may not be set yet.
			if (this.recyclerView.adapter != null && this.recyclerView.adapter.pendingRefresh) {
				this.recyclerView.adapter.refresh();
			}
		}
		
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		 
		super.onScrolled(recyclerView, dx, dy);
		
		if (CommentRecyclerView.getScrollListener(this.recyclerView) != null) {
			CommentRecyclerView.getScrollListener(this.recyclerView).onScrolled(recyclerView, dx, dy);
		}
	}

}
