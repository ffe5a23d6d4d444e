/*
 * When the no-image button is pressed, sets loading_image to 2 both in the application and in
 * preferences, and clears WifiTipDialog's showing flag.
 */
package unnamed;

import android.content.DialogInterface;

import com.wellatro.child.HipuApplication;

final class NoImageModeClickListener implements DialogInterface.OnClickListener {
  @Override
  public void onClick(DialogInterface dialog, int which) {
    HipuApplication.getInstance().loadingImage = 2;
    PrefUtil.putInt("loading_image", 2);
    WifiTipDialog.isShowing = false;
  }
}
