package unnamed;

import android.content.DialogInterface;

import com.wellatro.child.ui.settings.LocalDBListFragment;

/**
 * Cancelling the progress dialog also cancels the pending request.
 */
public class DialogCancelListener2 implements DialogInterface.OnCancelListener {
  final LocalDBListFragment fragment;

  public DialogCancelListener2(LocalDBListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onCancel(DialogInterface arg0) {
    // With no progress dialog there is no request to cancel.
    if (LocalDBListFragment.getProgressDialog(fragment) != null)
      LocalDBListFragment.cancelRequest(fragment);
  }
}
