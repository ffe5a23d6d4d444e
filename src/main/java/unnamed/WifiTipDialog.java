/*
 * Shows the no_wifi_alert_dlg dialog with a cancel button and a no-image-mode button. It is
 * skipped when a copy is already showing or dont_show_wifi_tip is set.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;

public class WifiTipDialog {

  /**
   * Static guard against stacking copies; NoImageModeClickListener clears it.
   */
  static boolean isShowing = false;

  public static void showWifiTip(Context context) {
    if (isShowing || PrefUtil.getBoolean("dont_show_wifi_tip", false))
      return;
    LayoutInflater inflater = LayoutInflater.from(context);
    View viewComment_item;
    // The layout follows the application's night mode flag.
    if (!HipuApplication.getInstance().nightMode)
      viewComment_item = inflater.inflate(R.layout.no_wifi_alert_dlg, null, false);
    else
      viewComment_item = inflater.inflate(R.layout.no_wifi_alert_dlg_night, null, false);

    CheckBox checkBox = (CheckBox) viewComment_item.findViewById(R.id.checkBox);
    checkBox.setOnCheckedChangeListener(new WifiCheckChangeListener());

    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setView(viewComment_item);
    builder.setCancelable(true);
    builder.setOnCancelListener(new WifiCancelClickListener());
    builder.setNegativeButton(R.string.cancel, new WifiCancelClickListener());
    builder.setPositiveButton(R.string.no_image_mode, new NoImageModeClickListener());
    AlertDialog dialog = builder.create();
    dialog.show();
    // Set only after show returns, so an exception from show leaves the flag false.
    isShowing = true;
  }
}
