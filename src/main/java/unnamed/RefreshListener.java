/*
 * Forwards each pull-to-refresh gesture on the fragment's list to the fragment's static refresh
 * method, passing the fragment itself.
 */
package unnamed;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.wellatro.child.ui.settings.LocalDBListFragment;

public class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
  final LocalDBListFragment fragment;

  public RefreshListener(LocalDBListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onRefresh(PullToRefreshBase<ListView> refreshView) {
    LocalDBListFragment.refresh(fragment);
  }
}
