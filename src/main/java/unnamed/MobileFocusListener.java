/*
 * Highlights the mobile field's underline views while it has focus and restores the unselected
 * colour when focus leaves, through the activity's line helper.
 */
package unnamed;

import android.view.View;

import com.wellatro.child.ui.settings.MobileLoginAcivity;

public class MobileFocusListener implements View.OnFocusChangeListener {
  final MobileLoginAcivity activity;

  public MobileFocusListener(MobileLoginAcivity activity) {
    this.activity = activity;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    MobileLoginAcivity.setLinesSelectedFor(activity, MobileLoginAcivity.getMobileUnderlines(activity), hasFocus);
  }
}
