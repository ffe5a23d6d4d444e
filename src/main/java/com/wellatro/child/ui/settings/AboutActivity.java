/*
 * Shows the About screen: the installed version name, alternate about text when push is enabled,
 * and the privacy and agreement pages bundled in the app, opened in the in-app web view. A long
 * press on the content area goes to AboutUidLongClickListener.
 */
package com.wellatro.child.ui.settings;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.HipuBaseActivity;
import com.wellatro.child.ui.content.HipuWebViewActivity;

import unnamed.Analytics;
import unnamed.AboutUidLongClickListener;
import unnamed.PushConfig;

public class AboutActivity extends HipuBaseActivity {

    public TextView versionText = null;

    /**
     * Public with a single View parameter, the shape a layout onClick attribute needs; it only
     * forwards to the back handling below.
     */
    public void onBack(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        overridePendingTransition(0, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pageName = "uiAbout";
        super.onCreate(savedInstanceState);

        if (nightMode) {
            if (HipuApplication.setStatusBarTransparent(this, false))
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.navi_bar_bg_nt));
        } else {
            if (HipuApplication.setStatusBarTransparent(this, true))
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.navi_bar_bg));
        }

        // The layout follows the application-wide night flag, while the status bar colour above
        // follows this activity's own nightMode field.
        if (HipuApplication.getInstance().nightMode)
            setContentView(R.layout.about_layout_night);
        else
            setContentView(R.layout.about_layout);

        if (PushConfig.enabled) {
        	TextView about = (TextView)findViewById(R.id.about_info);
            about.setText(R.string.zixun_about_info);
        }

        versionText = (TextView)findViewById(R.id.version);

        View content = findViewById(R.id.content);
        content.setOnLongClickListener(new AboutUidLongClickListener(this));

        // Kept as shown text only when the package lookup fails.
        String info = "v 1.0";
        try {
            PackageManager pkgManager = this.getPackageManager();
            PackageInfo pkgInfo = pkgManager.getPackageInfo(this.getPackageName(), 0);
            // The installed version name is formatted into the version string resource.
            info = getString(R.string.version, pkgInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionText.setText(info);

        Analytics.logEvent(this, "PageAbout");
    }

    /**
     * Loads a page packaged in the app's assets rather than a remote address, sliding in from the
     * right as the back transition slides out to it.
     */
    public void onPrivacy(View v) {
        Intent intent = new Intent(AboutActivity.this, HipuWebViewActivity.class);
        intent.putExtra("url", "file:///android_asset/privacy.html");
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
    }

    public void onUsage(View v) {
        Intent intent = new Intent(AboutActivity.this, HipuWebViewActivity.class);
        intent.putExtra("url", "file:///android_asset/agreement.html");
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
    }
}
