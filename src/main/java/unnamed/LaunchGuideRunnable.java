/*
 * Runnable that moves from the welcome screen to the user guide. It starts UserGuideActivity, then
 * finishes the welcome activity so that activity leaves the back stack.
 */
package unnamed;

import android.content.Intent;

import com.wellatro.child.ui.guide.UserGuideActivity;
import com.wellatro.child.ui.guide.WelcomeActivity;

public class LaunchGuideRunnable implements Runnable {

    final WelcomeActivity activity;

    public LaunchGuideRunnable(WelcomeActivity act) {
        this.activity = act;
    }

    @Override
    public void run() {
        Intent i = new Intent(this.activity, UserGuideActivity.class);
        this.activity.startActivity(i);
        this.activity.finish();
    }

}
