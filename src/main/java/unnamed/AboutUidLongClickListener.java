/*
 * On a long press on the about screen, appends the signed-in user's UID to the activity's version
 * text, and does nothing when no user info is available.
 */
package unnamed;

import android.view.View;

import com.wellatro.child.ui.settings.AboutActivity;

public class AboutUidLongClickListener implements View.OnLongClickListener {

    final AboutActivity activity;

    public AboutUidLongClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        // The contains check keeps repeated long presses from adding the UID more than once.
        if (!activity.versionText.getText().toString().contains("UID")) {
            final UserInfo userInfo = AppState.getInstance().getUserInfo();
            if (userInfo != null) {
                activity.versionText.setText(activity.versionText.getText() + " UID:" + userInfo.uid);
            }
        }
        // Returning true consumes the long press.
        return true;
    }
}
