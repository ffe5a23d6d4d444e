/*
 * Hosts a two-step phone registration inside one fragment container. onCreate inflates the day or
 * night layout, sets the title and adds a MobileRegisterFragment, but only on a fresh start.
 * onRegisterStep either replaces it with a MobileRegisterCodeFragment that carries the number and
 * password under "m" and "p" on the back stack, or finishes the activity cancelled. The back
 * button pops back to the first step when the second is showing, and otherwise finishes, logging
 * which step was left.
 */
package com.wellatro.child.ui.settings;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.HipuBaseFragmentActivity;

import unnamed.Analytics;
import unnamed.BackClickListener3;
import unnamed.MobileRegisterCodeFragment;
import unnamed.MobileRegisterFragment;
import unnamed.RegisterListener;
import unnamed.RegisterNavigator;

public class MobileRegisterActivity extends HipuBaseFragmentActivity implements RegisterNavigator, RegisterListener {
    public static final String TAG = MobileRegisterActivity.class.getSimpleName();

    /**
     * Maps the boolean to RESULT_OK or RESULT_CANCELED, finishes, and plays the slide-out
     * animation.
     */
    @Override
    public void finishWithResult(boolean result) {
        this.setResult(result ? RESULT_OK : RESULT_CANCELED);
        this.finish();
        this.overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
    }

    /**
     * When next is true, the code step is pushed onto the back stack so onBack can return to the
     * first step. If commit throws IllegalStateException, for example after state has been saved,
     * the screen stays on the current step.
     */
    @Override
    public void onRegisterStep(boolean next, String mobile, String password) {
        if (next) {
            MobileRegisterCodeFragment fragment = new MobileRegisterCodeFragment();
            Bundle arguments = new Bundle();
            arguments.putString("m", mobile);
            arguments.putString("p", password);
            fragment.setArguments(arguments);

            try {
                this.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.mobile_register_fragment_slide_in_right, R.anim.mobile_register_fragment_slide_out_left,
                                R.anim.mobile_register_fragment_slide_in_left, R.anim.mobile_register_fragment_slide_out_right)
                        .replace(R.id.container, fragment).addToBackStack(null).commit();
            } catch (IllegalStateException e) {
            }
        } else {
            this.finishWithResult(false);
        }
    }

    /**
     * A back-stack count above zero means the code step is showing, so it is popped and "reg_f2"
     * is logged; otherwise the flow ends cancelled and "reg_f1" is logged.
     */
    public void onBack(View view) {
        ContentValues eventsval = new ContentValues();
        if (this.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            this.getSupportFragmentManager().popBackStack();
            eventsval.put("from", "reg_f2");
            Analytics.logEvent(this, "mbRegResetBack", TAG, eventsval);
        } else {
            this.finishWithResult(false);
            eventsval.put("from", "reg_f1");
            Analytics.logEvent(this, "mbRegResetBack", TAG, eventsval);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pageName = "uiMobileReg";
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
        // The back button goes through BackClickListener3, which is built with this activity.
        this.findViewById(R.id.btnBack).setOnClickListener(new BackClickListener3(this));
        ((TextView) this.findViewById(R.id.txt_title)).setText(this.getString(R.string.mobile_register));
        MobileRegisterFragment fragment = new MobileRegisterFragment();
        String mobile = null;
        if (!TextUtils.isEmpty(mobile)) {
            Bundle arguments = new Bundle();
            arguments.putString(MobileRegisterFragment.mobileArgKey, mobile);
            fragment.setArguments(arguments);
        }

        try {
            // Only on a fresh start: after recreation the fragment manager restores the existing
            // fragment, and adding another would stack a duplicate. commitAllowingStateLoss avoids
            // the saved-state exception.
            if (savedInstanceState == null) {
                this.getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
            }
        } catch (IllegalStateException e) {
        }

    }
}
