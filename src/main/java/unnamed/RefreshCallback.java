/*
 * Sync listener for the fragment's pull-to-refresh. Completion and cancellation take the same
 * path: stop the fragment's sync, cancel any running sync task, redraw the list, end the
 * pull-to-refresh animation, and 500 ms later finish the refresh through a posted task.
 */
package unnamed;

import com.wellatro.child.ui.settings.LocalDBListFragment;

public class RefreshCallback implements SyncListener {
  final LocalDBListFragment fragment;

  public RefreshCallback(LocalDBListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onComplete() {
    LocalDBListFragment.cancelSync(fragment);

    if (LocalDBListFragment.getSyncTask(fragment) != null) {
      LocalDBListFragment.getSyncTask(fragment).cancel();
    }

    // The posted task runs after refreshList and onRefreshComplete below, since it is only queued
    // here.
    LocalDBListFragment.getHandler(fragment).postDelayed(new DelayedReloadTask(this), 500);
    fragment.refreshList();
    LocalDBListFragment.getRefreshView(fragment).onRefreshComplete();
  }

  @Override
  public void onStart() {
    // Shows the progress dialog on start only if no sync has been recorded for this source type yet (time 0 or
    // less).
    if (SyncTask.getLastSyncTime(LocalDBListFragment.getSourceType(fragment)) <= 0) {
      LocalDBListFragment.showProgressDialog(fragment);
    }
  }

  @Override
  public void onCancel() {
    LocalDBListFragment.cancelSync(fragment);
    if (LocalDBListFragment.getSyncTask(fragment) != null) {
      LocalDBListFragment.getSyncTask(fragment).cancel();
    }
    LocalDBListFragment.getHandler(fragment).postDelayed(new CancelReloadTask(this), 500);
    fragment.refreshList();
    LocalDBListFragment.getRefreshView(fragment).onRefreshComplete();
  }
}
