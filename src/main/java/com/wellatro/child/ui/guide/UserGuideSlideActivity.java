/*
 * Shows the first-run swipe guide in a ViewPager backed by GuideSlideAdapter, with page changes
 * passed through GuideSlideListener to the static selectPage accessor. onCreate also stores 6
 * under add_channel_tip. onStartUse records guide_slide_showed, opens UserGuideActivity and closes
 * this screen.
 */
package com.wellatro.child.ui.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.beibei.zaojiao.cn.R;

import unnamed.Analytics;
import unnamed.GuideSlideListener;
import unnamed.GuideSlideAdapter;
import unnamed.PrefUtil;

public class UserGuideSlideActivity extends Activity {
    private static final String TAG = UserGuideSlideActivity.class.getSimpleName();

    ViewPager viewPager = null;
    ImageView pageIndicator = null;
    public View[] pageViews = new View[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 不显示程序的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.guide_slide_layout);

        viewPager = (ViewPager) findViewById(R.id.viewflipper);
        GuideSlideAdapter adapter = new GuideSlideAdapter(this, null);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new GuideSlideListener(this));


        Analytics.logEvent(this, "enter_welcome", TAG);
        PrefUtil.putInt("add_channel_tip", 6);

        Analytics.logEvent(this, "PageGuideSlideView");
    }

    public void onStartUse(View v) {
        PrefUtil.putBoolean("guide_slide_showed", true);

        Intent iIntent = new Intent(this, UserGuideActivity.class);
        startActivity(iIntent);
        finish();
        // Called right after startActivity and finish, so the slide-in animation applies to this
        // screen switch.
        overridePendingTransition(R.anim.slide_in_right, R.anim.hold);
    }

    private void selectPage(int position) {

    }

    // Accessor used by the page change listener
    public static void selectPage(UserGuideSlideActivity activity, int position) {
        activity.selectPage(position);
    }

}
