/*
 * Scroll listener for the fragment's list that starts the fragment's search whenever the scroll
 * state changes to anything but idle.
 */
package unnamed;

import android.widget.AbsListView;

import com.wellatro.child.ui.settings.LocalDBListFragment;

public class ListScrollListener implements AbsListView.OnScrollListener {
  final LocalDBListFragment fragment;

  public ListScrollListener(LocalDBListFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Per-frame scroll positions are ignored; only state changes matter.
   */
  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
      int totalItemCount) {}

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    if (scrollState != SCROLL_STATE_IDLE) {
      LocalDBListFragment.search(fragment);
    }
  }
}
