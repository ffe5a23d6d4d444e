/*
 * Waits for the current data source to finish loading, then opens the chosen reading-history
 * article. It unregisters itself, builds a NewsActivity intent with the doc id, list index, source
 * type 14 and source name, logs the click, and starts the activity. The state, refresh and
 * errorCode arguments do not change this path.
 */
package unnamed;

import android.content.Intent;

import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.content.NewsActivity;
import com.wellatro.child.ui.settings.ReadingHistoryActivity;

public class NewsOpenCallback2 implements DataSourceListener {
    final ReadingHistoryActivity activity;
    final Article news;
    final int index;

    public NewsOpenCallback2(ReadingHistoryActivity activity, Article item, int index) {
        this.activity = activity;
        this.news = item;
        this.index = index;
    }

    @Override
    public void onLoadComplete(int state, boolean refresh, int errorCode) {
        // Unregistering first means a later load completion cannot open the same article again
        // through this listener.
        AppState.getInstance().currentDataSource.removeListener(this);


        Intent intent = new Intent(this.activity, NewsActivity.class);
        intent.putExtra("docid", this.news.docId);
        intent.putExtra("index", this.index);
        // The same 14 is passed to ListTitles.fromSourceType for the analytics event, so changing
        // only one makes the log and the intent disagree.
        intent.putExtra("source_type", 14);
        intent.putExtra("sourcename", this.news.source);
        Analytics.logNewsClick(HipuApplication.getInstance(), this.news.docId, this.news.impId, this.news.ctype,
                ListTitles.fromSourceType(14), null, null, null, null, 9);

        this.activity.startActivity(intent);
    }
}
