/*
 * Shows an empty layout and logs a page view, then runs LaunchGuideRunnable on the main thread 20
 * ms later, after onCreate has returned.
 */
package com.wellatro.child.ui.guide;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.beibei.zaojiao.cn.R;

import unnamed.Analytics;
import unnamed.LaunchGuideRunnable;

public class WelcomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.guide_empty);

        new Handler().postDelayed(new LaunchGuideRunnable(this), 20);
        Analytics.logEvent(this, "PageWelcome");
    }


}
