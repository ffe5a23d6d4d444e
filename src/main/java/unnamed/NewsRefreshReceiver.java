/*
 * Tells the news activity's content controller to refresh for any non-null intent. The intent's
 * action and extras are never read, so only the registration's filter limits which broadcasts
 * arrive.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellatro.child.ui.content.NewsActivity;

public class NewsRefreshReceiver extends BroadcastReceiver {

    final NewsActivity activity;

    public NewsRefreshReceiver(NewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {

            activity.contentController.refresh();
        }
    }

}
