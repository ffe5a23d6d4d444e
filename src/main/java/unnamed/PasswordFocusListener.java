/*
 * Highlights the password field's underline views while it has focus and restores the unselected
 * colour when it loses focus, through the activity's line helper.
 */
package unnamed;

import android.view.View;

import com.wellatro.child.ui.settings.MobileLoginAcivity;

public class PasswordFocusListener implements View.OnFocusChangeListener {
  final MobileLoginAcivity activity;

  public PasswordFocusListener(MobileLoginAcivity activity) {
    this.activity = activity;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    MobileLoginAcivity.setLinesSelectedFor(activity, MobileLoginAcivity.getPasswordUnderlines(activity), hasFocus);
  }
}
