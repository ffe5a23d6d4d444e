/*
 * Builds each page shown by the news activity's view switcher. It inflates the night or day
 * content layout, whose root must be a NewsContentRecyclerView or the cast fails. It then wires
 * the list to the address bar scroll listener, the shared view pool, a recycle listener, and the
 * activity's content source and progress bar. Sharing one pool lets the switcher's pages reuse
 * each other's item views.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ViewSwitcher;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.content.NewsActivity;
import com.wellatro.child.ui.widgets.NewsContentRecyclerView;

public class ContentViewFactory implements ViewSwitcher.ViewFactory {
    final NewsActivity activity;
    final RecyclerView.RecycledViewPool pool;

    public ContentViewFactory(NewsActivity activity, RecyclerView.RecycledViewPool pool) {
        this.activity = activity;
        this.pool = pool;
    }

    @Override
    public View makeView() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View v;
        // Night mode is read on each call, so a page made after the mode changes uses the matching
        // layout.
        if (HipuApplication.getInstance().nightMode) {
            // Passing the container with attach set to false gives the view fitting layout params
            // but leaves adding it to the switcher.
            v = inflater.inflate(R.layout.news_view_content_layout_night,
                    this.activity.contentContainer, false);
        } else {
            v = inflater.inflate(R.layout.news_view_content_layout,
                    this.activity.contentContainer, false);
        }
        NewsContentRecyclerView rv =
                ((NewsContentRecyclerView) v);
        rv.setOnScrollListener(new ContentScrollListener(this));
        rv.setRecycledViewPool(pool);
        rv.setRecyclerListener(new ContentRecycleListener(this));
        rv.bindActivity(this.activity,
                NewsActivity.getContentSource(this.activity));
        rv.setWebViewProgressBar(NewsActivity.getProgressBar(this.activity));
        return v;
    }
}
