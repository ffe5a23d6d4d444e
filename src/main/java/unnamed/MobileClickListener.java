package unnamed;

import android.view.View;

import com.wellatro.child.ui.settings.MobileLoginAcivity;

/**
 * Shows or hides the password when the show-password icon is tapped.
 */
public class MobileClickListener implements View.OnClickListener {
  final MobileLoginAcivity activity;

  public MobileClickListener(MobileLoginAcivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    MobileLoginAcivity.togglePassword(activity, view);
  }
}
