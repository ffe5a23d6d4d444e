/*
 * Posted after a cancelled sync; when run, it finishes the refresh on the callback's fragment.
 */
package unnamed;

import com.wellatro.child.ui.settings.LocalDBListFragment;

class CancelReloadTask implements Runnable {
  final RefreshCallback owner;

  CancelReloadTask(RefreshCallback owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    LocalDBListFragment.finishRefresh(owner.fragment);
  }
}
