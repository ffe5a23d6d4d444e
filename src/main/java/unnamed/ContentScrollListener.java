package unnamed;

import android.support.v7.widget.RecyclerView;

import com.wellatro.child.ui.content.NewsActivity;

class ContentScrollListener extends aw {
    final ContentViewFactory owner;

    ContentScrollListener(ContentViewFactory parent) {
        owner = parent;
    }

    @Override
    public void a(RecyclerView recyclerView, int newState) {
        super.a(recyclerView, newState);
    }

    @Override
    public void a(RecyclerView recyclerView, int dx, int dy) {
        super.a(recyclerView, dx, dy);
        NewsActivity.getAddressBar(owner.activity).showAddressBar();
        NewsActivity.getAddressBar(owner.activity).scrollBy(dy);
    }
}
