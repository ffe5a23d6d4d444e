package unnamed;

import android.view.View;

import com.wellatro.child.ui.settings.MobileLoginAcivity;

/**
 * Passes clicks to the activity's shared click handler.
 */
public class MobileClickListener implements View.OnClickListener {
  final MobileLoginAcivity activity;

  public MobileClickListener(MobileLoginAcivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    MobileLoginAcivity.handleClick(activity, view);
  }
}
