/*
 * Holds the article row of an article page. The constructor wraps the row's WebView in a
 * NewsContentFragment. bind fills the shared WebViewData from the adapter's current news item and
 * hands the list and data to that fragment. release lets the fragment free what it holds. A
 * progress bar set beforehand is hidden once a bind has run.
 */
package unnamed;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.content.NewsActivity;
import com.wellatro.child.ui.widgets.CommentRecyclerView;
import com.wellatro.child.ui.widgets.NewsContentRecyclerView;

/**
 * The article row of an article page: its WebView shows the article's HTML content.
 */
public class WebViewHolder extends ViewHolder {

    private final NewsContentFragment fragment;
    private ProgressBar progressBar;

    public WebViewHolder(View view) {
        super(view);
        fragment = new NewsContentFragment((WebView) view.findViewById(R.id.webView));
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void bind(CommentRecyclerView list, CommentAdapter adapter, WebViewData data, NewsActivity activity) {
        NewsItem news = adapter.news;
        // The detail flag is true only when the news item already carries its detail JSON; the
        // activity's refineView is passed through unchanged.
        data.updateData(news, NewsContentFragment.HTML_TEMPLATE, news.channelId, null,
                news.detailJson != null, activity.refineView);
        // The cast needs the list to be a NewsContentRecyclerView; any other CommentRecyclerView
        // fails here with a ClassCastException.
        fragment.bind(activity, (NewsContentRecyclerView) list, data);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void release() {
        fragment.release();
    }
}
