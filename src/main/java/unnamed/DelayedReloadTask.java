/*
 * Posted after a completed sync; when run, it finishes the refresh on the callback's fragment.
 */
package unnamed;

import com.wellatro.child.ui.settings.LocalDBListFragment;

class DelayedReloadTask implements Runnable {
  final RefreshCallback owner;

  DelayedReloadTask(RefreshCallback owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    LocalDBListFragment.finishRefresh(owner.fragment);
  }
}
