/*
 * Relays the adapter's data-set change notifications to the list fragment's data-changed handler,
 * after the base observer's own handling.
 */
package unnamed;

import android.database.DataSetObserver;

import com.wellatro.child.ui.settings.LocalDBListFragment;

public class AdapterDataObserver extends DataSetObserver {
  final LocalDBListFragment fragment;

  public AdapterDataObserver(LocalDBListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onChanged() {
    super.onChanged();
    LocalDBListFragment.onDataChanged(fragment);
  }
}
