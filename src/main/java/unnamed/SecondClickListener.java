/*
 * Click handler holding the list fragment it acts on; each click passes that fragment to a static
 * handler on the fragment class.
 */
package unnamed;

import android.view.View;

import com.wellatro.child.ui.settings.LocalDBListFragment;

/**
 * Forwards the click to the fragment's delete-selected handler.
 */
public class SecondClickListener implements View.OnClickListener {
  final LocalDBListFragment fragment;

  public SecondClickListener(LocalDBListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    LocalDBListFragment.onDeleteSelected(fragment);
  }
}
