package unnamed;

import android.view.View;

import com.wellatro.child.ui.settings.LocalDBListFragment;

/**
 * Forwards the click to the fragment's select-all toggle handler.
 */
public class FirstClickListener implements View.OnClickListener {
  final LocalDBListFragment fragment;

  public FirstClickListener(LocalDBListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    LocalDBListFragment.onToggleSelectAll(fragment);
  }
}
