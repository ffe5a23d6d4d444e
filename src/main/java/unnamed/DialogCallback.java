package unnamed;

import android.app.Dialog;

import com.wellatro.child.ui.settings.LocalDBListFragment;

/**
 * Handles the two buttons of the fragment's dialog.
 */
public class DialogCallback implements DialogActionListener {
  final LocalDBListFragment fragment;

  public DialogCallback(LocalDBListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onRightButtonClick(Dialog dlg) {
    // The sync is cancelled before the dialog is dismissed and the list redrawn.
    LocalDBListFragment.cancelSync(fragment);
    LocalDBListFragment.dismissProgressDialog(fragment);
    fragment.refreshList();
  }

  @Override
  public void onLeftButtonClick(Dialog dlg) {
    LocalDBListFragment.dismissProgressDialog(fragment);
    // Checked after the dismiss call, so the progress dialog is only shown again if the dialog reference is still set.
    if (LocalDBListFragment.getProgressDialog(fragment) != null)
      LocalDBListFragment.showProgressDialog(fragment);
  }
}
