/*
 * Long-press handler for news rows that clears the list view's preload cache on every press, then
 * reads the row's ListItem from its tag. For the five types accepted by isDebugTarget, when the
 * data is a NewsItem, it shows a dialog with the display type, media type and debug info.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.newslist.NewsListView;

public class NewsItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final NewsListView listView;

    public NewsItemLongClickListener(NewsListView listView) {
        this.listView = listView;
    }

    private boolean isDebugTarget(ListItemType itemType) {
        return itemType == ListItemType.NEWS ||
                itemType == ListItemType.NEWSLIST ||
                itemType == ListItemType.YES_NO_QUESTION ||
                itemType == ListItemType.ADVERTISE ||
                itemType == ListItemType.JOKE
                ;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view,
                                   int position, long id) {

        NewsListView.clearPreloadCacheOf(listView);
        ListItem listItem = (ListItem) view.getTag();

        if (listItem == null) {
            // Returns false so an untagged row does not consume the press.
            return false;
        }

        if (isDebugTarget(listItem.type)) {
            NewsItem newsItem = listItem.data instanceof NewsItem ? (NewsItem) listItem.data : null;
            if (newsItem != null) {
                String msg = "dtype:" + newsItem.displayType + ", mtype:" + newsItem.mediaType + "\n";
                new AlertDialog.Builder(listView.getContext())
                        .setTitle(R.string.debug_dialog_message)
                        .setMessage(msg + newsItem.debugInfo)
                        .setNeutralButton(listView.getResources().getString(R.string.debug_close), null)
                        .show();
            }
        }

        // Every tagged row consumes the press, even when no dialog was shown.
        return true;
    }
}
