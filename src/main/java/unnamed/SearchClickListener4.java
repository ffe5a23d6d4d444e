/*
 * Click handler that starts the fragment's search, the same call made by the keyboard search
 * action and by list scrolling.
 */
package unnamed;

import android.view.View;

import com.wellatro.child.ui.settings.LocalDBListFragment;

public class SearchClickListener4 implements View.OnClickListener {
  final LocalDBListFragment fragment;

  public SearchClickListener4(LocalDBListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    LocalDBListFragment.search(fragment);
  }
}
