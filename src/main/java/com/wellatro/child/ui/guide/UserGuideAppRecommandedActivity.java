/*
 * Full-screen, title-less screen that recommends an app during the guide. When appAvailable is
 * true, the checkbox toggles the shared checked flag through AppCheckListener, which uses the
 * static accessors below, and the start button hands off to AppRecommendConfirmListener. Otherwise
 * both views are hidden and a FinishWithResultRunnable is posted to run after 2000 ms.
 */
package com.wellatro.child.ui.guide;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.HipuBaseActivity;

import unnamed.AppCheckListener;
import unnamed.AppRecommendConfirmListener;
import unnamed.FinishWithResultRunnable;

// 推荐应用界面
public class UserGuideAppRecommandedActivity extends HipuBaseActivity {

    /**
     * Starts true, so the recommendation stays checked until the user taps the checkbox.
     */
    private boolean checked = true;

    // Accessors used by the listeners
    public static boolean isChecked(UserGuideAppRecommandedActivity activity) {
        return activity.checked;
    }

    /**
     * Returns the value it just stored, so a caller can update and test the flag in one
     * expression.
     */
    public static boolean setChecked(UserGuideAppRecommandedActivity activity, boolean checked) {
        activity.checked = checked;
        return checked;
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK even on back, so the caller continues the guide rather than treating
        // back as a cancel; the result must be set before super.onBackPressed finishes.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 不显示程序的标题栏
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏
        setContentView(R.layout.guide_app_recommend);

        ImageView adBackgroundView = (ImageView) findViewById(R.id.ad_background);
        boolean appAvailable = !TextUtils.isEmpty("http://download.example/android/app.apk");

        ImageView chkboxView = (ImageView) findViewById(R.id.chkboxView);
        if (appAvailable) {
            chkboxView.setOnClickListener(new AppCheckListener(this, chkboxView));
        } else {
            chkboxView.setVisibility(View.GONE);
        }

        TextView startButton = (TextView) findViewById(R.id.btn_start);
        if (appAvailable) {
            startButton.setOnClickListener(new AppRecommendConfirmListener(this));
        } else {
            startButton.setVisibility(View.GONE);
            // The Handler is bound to the main thread's looper here, so the runnable runs on the
            // UI thread 2000 ms after posting and the screen can close without any tap.
            new Handler().postDelayed(new FinishWithResultRunnable(this), 2000);
        }
    }
}
