/*
 * Runs app-state loading (loadState(false)) and then CommentLikeStore initialization, in that
 * order, on an AsyncTask worker thread so both stay off the UI thread; it returns no result.
 */
package unnamed;

import android.os.AsyncTask;

import com.wellatro.child.ui.navibar.NavibarHomeActivity;

public class BackgroundInitTask extends AsyncTask<Void, Void, Void> {
  final NavibarHomeActivity activity;

  private BackgroundInitTask(final NavibarHomeActivity activity) {
    this.activity = activity;
  }

  public BackgroundInitTask(final NavibarHomeActivity activity,
                             final RecreateActivityRunnable runnable1) {
    this(activity);
  }

  @Override
  protected Void doInBackground(Void... params) {
    AppState.getInstance().loadState(false);
    CommentLikeStore.initialize();
    return null;
  }
}
