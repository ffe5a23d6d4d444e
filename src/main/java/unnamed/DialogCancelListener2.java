package unnamed;

import android.content.DialogInterface;

import com.wellatro.child.ui.settings.LocalDBListFragment;

/**
 * Cancelling the progress dialog asks whether to stop the sync.
 */
public class DialogCancelListener2 implements DialogInterface.OnCancelListener {
  final LocalDBListFragment fragment;

  public DialogCancelListener2(LocalDBListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onCancel(DialogInterface arg0) {
    // With no progress dialog there is no sync to ask about.
    if (LocalDBListFragment.getProgressDialog(fragment) != null)
      LocalDBListFragment.askStopSync(fragment);
  }
}
