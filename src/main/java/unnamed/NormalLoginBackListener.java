/*
 * Click handler that sends a tap to the login activity's onBackPressed, giving the tapped view the
 * same handling as the system back key.
 */
package unnamed;

import android.view.View;

import com.wellatro.child.ui.guide.NormalLoginActivity;

public class NormalLoginBackListener implements View.OnClickListener {
    final NormalLoginActivity activity;

    public NormalLoginBackListener(final NormalLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        this.activity.onBackPressed();
    }
}
