/*
 * One-shot data-source listener that opens a news item in NewsActivity once the current data
 * source finishes loading. If the fragment's activity is gone or finishing it returns without
 * acting; otherwise it removes itself from the source before starting the activity, so later loads
 * do not open the page again.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.content.NewsActivity;
import com.wellatro.child.ui.settings.LocalDBListFragment;

public class NewsOpenCallback implements DataSourceListener {
  final LocalDBListFragment fragment;
  final NewsItem item;
  final int position;
  final boolean scrollToComment;

  public NewsOpenCallback(LocalDBListFragment fragment, NewsItem item, int position, boolean scrollToComment) {
    this.fragment = fragment;
    this.item = item;
    this.position = position;
    this.scrollToComment = scrollToComment;
  }

  @Override
  public void onLoadComplete(int which, boolean ended, int nextOffset) {
    Activity activity = fragment.getActivity();
    if (activity == null || activity.isFinishing()) return;
    AppState.getInstance().currentDataSource.removeListener(this);

    Intent i = new Intent(activity, NewsActivity.class);
    // Source type 10 adds the is_joke flag to the intent.
    if (LocalDBListFragment.getSourceType(fragment) == 10) {
      i = new Intent(activity, NewsActivity.class);
      i.putExtra("is_joke", true);
    }
    i.putExtra("docid", item.docId);
    i.putExtra("index", position);
    i.putExtra("scroll_to_comment", scrollToComment);
    // The intent and the news-click event always use source type 9 here, not the fragment's own
    // type.
    i.putExtra("source_type", 9);
    i.putExtra("sourcename", item.source);
    Analytics.logNewsClick(HipuApplication.getInstance(), item.docId, item.channelId,
                item.channelName, ListTitles.fromSourceType(9), null, null, null, null, 9);
    fragment.startActivity(i);
  }
}
