/*
 * Activity shown as a rating prompt, with a day or night layout chosen by the application's
 * nightMode flag. Cancel just closes it. Confirm opens a store page URL built from a fixed prefix
 * plus this app's package name, closes, and saves a true flag under no_appstore_rating.
 */
package com.wellatro.child.ui.widgets;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;

import unnamed.PrefUtil;

public class AppStoreRatingDialog extends Activity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!HipuApplication.getInstance().nightMode) {
            setContentView(R.layout.appstore_rating_dialog);
        } else {
            setContentView(R.layout.appstore_rating_dialog_night);
        }
    }

    public void onCancel(View view) {
        finish();
    }

    public void onConfirm(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(("http://app.mi.com/detail/60592" + getApplicationContext().getPackageName())));
        startActivity(intent);
        finish();
        // Only the confirm path writes this flag; cancel leaves it unset.
        PrefUtil.putBoolean("no_appstore_rating", true);
    }
}
