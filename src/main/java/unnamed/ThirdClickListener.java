/*
 * Holds the list fragment and hands it to a static handler on the fragment class when the view is
 * clicked.
 */
package unnamed;

import android.view.View;

import com.wellatro.child.ui.settings.LocalDBListFragment;

/**
 * Forwards the click to the fragment's finish-editing handler.
 */
public class ThirdClickListener implements View.OnClickListener {
  final LocalDBListFragment fragment;

  public ThirdClickListener(LocalDBListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    LocalDBListFragment.onFinishEditing(fragment);
  }
}
