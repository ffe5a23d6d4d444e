package unnamed;

import android.content.DialogInterface;

/** Cancel button or back key on the Wi-Fi tip: the tip may show again later. */
final class WifiCancelClickListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
  @Override
  public void onClick(DialogInterface dialog, int which) {
    WifiTipDialog.isShowing = false;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    // The back key comes here instead of onClick, so both paths clear the flag.
    WifiTipDialog.isShowing = false;
  }
}
