package unnamed;

import android.widget.CompoundButton;

/** The Wi-Fi tip's "don't show again" box. */
final class WifiCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // Saved on every toggle, so unchecking the box again undoes it.
    PrefUtil.putBoolean("dont_show_wifi_tip", isChecked);
  }
}
