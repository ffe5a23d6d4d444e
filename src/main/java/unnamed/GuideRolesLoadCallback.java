/*
 * Handles the end of the role submission in the user guide. It first re-enables the next button.
 * If a RoleSubmitRequest succeeds at both the request and API level and carries a channel list,
 * the channels go to launchAddChannel. Every other outcome of that request calls submitRoles on
 * the activity.
 */
package unnamed;

import android.view.View;

import com.wellatro.child.ui.guide.UserGuideRolesActivity;

import java.util.LinkedList;

public class GuideRolesLoadCallback implements RequestCallback2 {

    final UserGuideRolesActivity activity;

    public GuideRolesLoadCallback(UserGuideRolesActivity act) {
        this.activity = act;
    }

    @Override
    public void onTaskStarted(BaseTask response) {
    }

    @Override
    public void onTaskFinished(BaseTask response) {

        this.activity.nextButton.setEnabled(true);

        if (response instanceof RoleSubmitRequest) {
            this.activity.progressView.setVisibility(View.GONE);
            RoleSubmitRequest request = (RoleSubmitRequest) response;
            boolean success = request.getResult().isSuccess();
            if (success && request.getApiResult().isSuccess()) {
                LinkedList<Channel> channels = request.getChannels();
                if (channels != null) {
                    this.activity.progressView.setVisibility(View.GONE);
                    // With more than nine channels, the ninth one (index 8) is deselected. For
                    // example, ten channels leave index 8 unselected and the others unchanged.
                    if (channels.size() > 9) {
                        Channel lastChannel = channels.get(8);
                        lastChannel.selected = false;
                    }
                    UserGuideRolesActivity.launchAddChannel(this.activity, channels);
                    return;
                }
            }
            UserGuideRolesActivity.submitRoles(this.activity);
        }
    }

    @Override
    public void onCancel() {
    }

}
