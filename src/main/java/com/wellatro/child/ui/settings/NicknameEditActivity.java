/*
 * Lets the user edit their nickname. onCreate loads the current UserInfo from AppState into the
 * input, remembers it as the original, and shows the keyboard through a Timer task after 300 ms.
 * onSave trims and validates the text, closes at once when nothing changed, and otherwise sends a
 * NicknameResponse request whose reply goes to a NicknameSaveCallback built with this activity.
 * The saving flag blocks repeat saves; it is cleared here on early exits and otherwise through the
 * static setSaving, and the static getters expose the private fields to outside code.
 */
package com.wellatro.child.ui.settings;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.HipuBaseActivity;

import java.util.Timer;

import unnamed.AppState;
import unnamed.UserInfo;
import unnamed.Analytics;
import unnamed.RequestCallback2;
import unnamed.NicknameSaveCallback;
import unnamed.ShowKeyboardTask;
import unnamed.ActionBarListener;
import unnamed.ToastUtil;
import unnamed.TextLengthUtil;
import unnamed.NicknameResponse;

public class NicknameEditActivity extends HipuBaseActivity implements ActionBarListener {
    private UserInfo userProfile = null;
    private EditText nicknameInput = null;
    private ProgressBar progressBar = null;
    /**
     * Guards against double taps on save; it stays true while a request is in flight.
     */
    private boolean saving = false;

    private String nickname = null;
    /**
     * Built when the activity is constructed, with this activity passed in, and handed to each
     * NicknameResponse.
     */
    RequestCallback2 requestListener = new NicknameSaveCallback(this);
    /**
     * Stays null when no UserInfo exists, so any non-empty nickname then counts as changed.
     */
    private String originalNickname = null;

    public static ProgressBar getProgressBar(NicknameEditActivity activity) {
        return activity.progressBar;
    }

    /**
     * Returns the value it was given, so callers can use it inline.
     */
    public static boolean setSaving(NicknameEditActivity activity, boolean saving) {
        activity.saving = saving;
        return saving;
    }

    public static UserInfo getUserProfile(NicknameEditActivity activity) {
        return activity.userProfile;
    }

    public static String getNickname(NicknameEditActivity activity) {
        return activity.nickname;
    }

    public static EditText getNicknameInput(NicknameEditActivity activity) {
        return activity.nicknameInput;
    }

    /**
     * A back swipe behaves like the back button; the forward and cancel swipes do nothing.
     */
    @Override
    public void onSwipeBack() {
        this.onBack(null);
    }

    @Override
    public void onSwipeForward() {
    }

    @Override
    public void onSwipeCancel() {
    }

    public void onBack(View view) {
        this.onBackPressed();
    }

    /**
     * Hides the keyboard only when the input method is active, then lets the default back handling
     * finish the activity with a slide-out and no enter animation.
     */
    @Override
    public void onBackPressed() {
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager.isActive()) {
            inputManager.hideSoftInputFromWindow(this.nicknameInput.getApplicationWindowToken(), 0);
        }

        super.onBackPressed();
        this.overridePendingTransition(0, R.anim.slide_out_right);
    }

    public void onClear(View view) {
        this.nicknameInput.setText("");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        pageName = "uiNickName";
        super.onCreate(savedInstanceState);
        // The status bar follows the base class's nightMode field, while the layout below follows
        // the application's night mode.
        if (nightMode) {
            if (HipuApplication.setStatusBarTransparent(this, false)) {
                this.getWindow().getDecorView().setBackgroundColor(this.getResources().getColor(R.color.navi_bar_bg_nt));
            }
        } else if (HipuApplication.setStatusBarTransparent(this, true)) {
            this.getWindow().getDecorView().setBackgroundColor(this.getResources().getColor(R.color.navi_bar_bg));
        }

        if (HipuApplication.getInstance().nightMode) {
            this.setContentView(R.layout.nickname_edit_layout_night);
        } else {
            this.setContentView(R.layout.nickname_edit_layout);
        }

        userProfile = AppState.getInstance().getUserInfo();
        nicknameInput = (EditText) this.findViewById(R.id.nickname);
        // Without a user profile the input starts empty and originalNickname stays null.
        if (userProfile != null) {
            nicknameInput.setText(userProfile.nickName
);
            originalNickname = userProfile.nickName
;
        }

        progressBar = (ProgressBar) findViewById(R.id.progress);
        nicknameInput.requestFocus();
        (new Timer()).schedule(new ShowKeyboardTask(this), 300L);
        Analytics.logEvent("pageNickname");
    }

    /**
     * Runs only when no save is in progress. The trimmed text must be non-empty and have a
     * TextLengthUtil length from 4 to 20 inclusive; for example, a length of 3 or 21 shows the
     * length warning and clears saving.
     */
    public void onSave(View view) {
        if (!this.saving) {
            this.saving = true;
            this.nickname = this.nicknameInput.getText().toString();
            if (this.nickname != null) {
                this.nickname = this.nickname.trim();
            }

            if (TextUtils.isEmpty(this.nickname)) {
                ToastUtil.showToast(R.string.nickname_empty_warning, false);
                this.saving = false;
            } else {
                int length = TextLengthUtil.getLength(this.nickname);
                if (4 <= length && length <= 20) {
                    // If hiding the keyboard throws, saving is cleared and the save is abandoned.
                    try {
                        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (inputManager.isActive()) {
                            inputManager.hideSoftInputFromWindow(this.nicknameInput.getApplicationWindowToken(), 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        this.saving = false;
                        return;
                    }

                    // An unchanged nickname reports success and closes without sending a request.
                    if (this.nickname.equals(this.originalNickname)) {
                        ToastUtil.showToast(R.string.operation_succ, true);
                        this.onBack((View) null);
                        this.saving = false;
                    } else {
                        // Shows the progress bar and sends the request. saving stays true here;
                        // this class clears it for this path only through setSaving.
                        this.progressBar.setVisibility(View.VISIBLE);
                        NicknameResponse request = new NicknameResponse(this.requestListener);
                        request.setNickname(this.nickname);
                        request.dispatch();
                    }
                } else {
                    ToastUtil.showToast(R.string.nickname_length_warning, false);
                    this.saving = false;
                }
            }
        }

    }
}
