/*
 * Forwards a click on the view it is attached to into MobileRegisterActivity.onBack, passing the
 * clicked view along.
 */
package unnamed;

import android.view.View;

import com.wellatro.child.ui.settings.MobileRegisterActivity;

public class BackClickListener3 implements View.OnClickListener {
    final MobileRegisterActivity activity;

    public BackClickListener3(MobileRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBack(v);
    }
}
