/*
 * Ties content scrolling to the address bar. Each scroll of a list built by ContentViewFactory
 * closes the bar's editor and passes dy to scrollBy, so a positive dy shrinks the bar and a
 * negative dy grows it.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

import com.wellatro.child.ui.content.NewsActivity;

class ContentScrollListener extends RecyclerView.OnScrollListener {
    final ContentViewFactory owner;

    ContentScrollListener(ContentViewFactory parent) {
        owner = parent;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        NewsActivity.getAddressBar(owner.activity).collapseEditor();
        NewsActivity.getAddressBar(owner.activity).scrollBy(dy);
    }
}
