/*
 * Handles the splash skip button: it logs the skip and asks the host to skip the splash when the
 * host is UserGuideActivity; any other host gets only the log entry.
 */
package unnamed;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.wellatro.child.ui.guide.UserGuideActivity;

class SplashSkipListener implements View.OnClickListener {

    final SplashScreenFragment fragment;

    SplashSkipListener(SplashScreenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Analytics.logEvent(fragment.getActivity(), "adSkipAd");

        FragmentActivity activity = fragment.getActivity();
        if (activity instanceof UserGuideActivity) {
            ((UserGuideActivity) activity).skipSplash();
        }

    }
}
