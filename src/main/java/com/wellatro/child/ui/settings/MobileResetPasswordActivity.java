/*
 * Runs the password reset as two fragments: a number step, filled in with the signed-in account's
 * number when there is one, and a change step reached through onVerifyStep. onResetResult ends the
 * flow; on success it returns the number in the "m" extra, which MobileLoginAcivity reads in
 * onActivityResult. Back navigation pops the change step or cancels the flow, logging "reset_f2"
 * or "reset_f1".
 */
package com.wellatro.child.ui.settings;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.HipuBaseFragmentActivity;

import unnamed.Analytics;
import unnamed.AccountApi;
import unnamed.ChangePasswordListener;
import unnamed.GetNumberListener;
import unnamed.ResetPasswordChangeFragment;
import unnamed.ResetPasswordClickListener;
import unnamed.ResetPasswordGetNumberFragment;

public class MobileResetPasswordActivity extends HipuBaseFragmentActivity implements GetNumberListener, ChangePasswordListener {
    private final String tag = MobileResetPasswordActivity.class.getSimpleName();

    /**
     * Static bridge to the private onBack, used by the back-button listener.
     */
    public static void goBack(MobileResetPasswordActivity activity) {
        activity.onBack();
    }

    /**
     * A back-stack count above zero means the change step is showing; otherwise the whole flow is
     * cancelled through onResetResult.
     */
    private void onBack() {
        ContentValues eventsval = new ContentValues();
        if (this.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            this.getSupportFragmentManager().popBackStack();
            eventsval.put("from", "reset_f2");
            Analytics.logEvent(this, "mbRegResetBack", tag, eventsval);
        } else {
            this.onResetResult(false, null);
            eventsval.put("from", "reset_f1");
            Analytics.logEvent(this, "mbRegResetBack", tag, eventsval);
        }
    }

    /**
     * Success returns an intent carrying the number under "m" with RESULT_OK; failure returns
     * RESULT_CANCELED with no data. Both paths finish with the slide-out animation.
     */
    @Override
    public void onResetResult(boolean result, String mobile) {
        if (result) {
            Intent intent = new Intent();
            intent.putExtra("m", mobile);
            this.setResult(RESULT_OK, intent);
        } else {
            this.setResult(RESULT_CANCELED);
        }
        this.finish();
        this.overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
    }

    /**
     * When next is true, the change step receives the number and goes on the back stack so back
     * returns to the number step. A commit that throws IllegalStateException leaves the current
     * step in place.
     */
    @Override
    public void onVerifyStep(boolean next, String mobile) {
        if (next) {
            ResetPasswordChangeFragment fragment = new ResetPasswordChangeFragment();
            Bundle arguments = new Bundle();
            arguments.putString(ResetPasswordChangeFragment.MOBILE_ARG_KEY, mobile);
            fragment.setArguments(arguments);

            try {
                this.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.mobile_register_fragment_slide_in_right, R.anim.mobile_register_fragment_slide_out_left,
                                R.anim.mobile_register_fragment_slide_in_left, R.anim.mobile_register_fragment_slide_out_right)
                        .replace(R.id.container, fragment).addToBackStack(null).commit();
            } catch (IllegalStateException e) {
            }
        } else {
            this.onResetResult(false, null);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pageName = "uiMobileReset";
        super.onCreate(savedInstanceState);
        if (HipuApplication.getInstance().nightMode) {
            if (HipuApplication.setStatusBarTransparent(this, false)) {
                this.getWindow().getDecorView().setBackgroundColor(this.getResources().getColor(R.color.navi_bar_bg_nt));
            }
            this.setContentView(R.layout.mobile_fragment_activity_layout_night);
        } else {
            if (HipuApplication.setStatusBarTransparent(this, true)) {
                this.getWindow().getDecorView().setBackgroundColor(this.getResources().getColor(R.color.navi_bar_bg));
            }
            this.setContentView(R.layout.mobile_fragment_activity_layout);
        }
        this.findViewById(R.id.btnBack).setOnClickListener(new ResetPasswordClickListener(this));
        ((TextView) this.findViewById(R.id.txt_title)).setText(this.getString(R.string.reset_password));
        // If there is no signed-in number, the number step gets no arguments and starts empty.
        String mobile = AccountApi.getSignedInMobile();
        ResetPasswordGetNumberFragment fragment = new ResetPasswordGetNumberFragment();
        if (!TextUtils.isEmpty(mobile)) {
            Bundle arguments = new Bundle();
            arguments.putString(ResetPasswordGetNumberFragment.MOBILE_ARG_KEY, mobile);
            fragment.setArguments(arguments);
        }

        try {
            // The first step is added only on a fresh start, because the fragment manager restores
            // it after recreation.
            if (savedInstanceState == null) {
                this.getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
            }
        } catch (IllegalStateException e) {
        }

    }
}
