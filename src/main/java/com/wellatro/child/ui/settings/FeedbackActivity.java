/*
 * Feedback form: the user writes text, gives or keeps a contact email, and sends it with
 * FeedbackRequest. The email field is prefilled from the email saved by the last send, or else
 * from the account email. onSend stores a newly typed email, rejects empty text, dispatches the
 * request, shows a success toast and closes the screen.
 */
package com.wellatro.child.ui.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.HipuBaseActivity;

import unnamed.Analytics;
import unnamed.AppState;
import unnamed.FeedbackRequest;
import unnamed.PrefUtil;
import unnamed.ToastUtil;
import unnamed.UserInfo;

public class FeedbackActivity extends HipuBaseActivity {

    private static final String TAG = FeedbackActivity.class.getSimpleName();

    TextView infoText = null;
    EditText feedbackEdit = null;
    EditText emailEdit = null;
    Button sendButton = null;

    /**
     * defaultEmail holds whatever was prefilled at creation, used as the contact when the field is
     * empty on send; savedEmail is the stored one used to skip rewriting an unchanged email.
     */
    String defaultEmail = null;
    String savedEmail = null;

    public void onBack(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The caller sees RESULT_CANCELED when the user leaves by back.
        setResult(RESULT_CANCELED);
        super.onBackPressed();

        overridePendingTransition(0, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pageName = "uiFeedback";

        super.onCreate(savedInstanceState);

        if (nightMode) {
            if (HipuApplication.setStatusBarTransparent(this, false))
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.navi_bar_bg_nt));
        } else {
            if (HipuApplication.setStatusBarTransparent(this, true))
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.navi_bar_bg));
        }

        if (HipuApplication.getInstance().nightMode)
            setContentView(R.layout.feedback_hipu_layout_night);
        else
            setContentView(R.layout.feedback_hipu_layout);

        feedbackEdit = (EditText) findViewById(R.id.feedback);
        emailEdit = (EditText) findViewById(R.id.email);
        sendButton = (Button) findViewById(R.id.btnSend);
        infoText = (TextView) findViewById(R.id.textView1);

        AppState appState = AppState.getInstance();
        UserInfo userInfo = appState.getUserInfo();

        // A stored email wins over the account one; with neither, the field stays empty and
        // defaultEmail stays null.
        savedEmail = PrefUtil.getString("feedback_email");
        if (TextUtils.isEmpty(savedEmail)) {
            if (userInfo != null) {
                // The account email is prefilled only if it holds both an at sign and a dot
                // anywhere.
                if (userInfo.email.contains("@")
                        && userInfo.email.contains(".")) {
                    emailEdit.setText(userInfo.email);
                    defaultEmail = userInfo.email;
                }
            }
        } else {
            emailEdit.setText(savedEmail);
            defaultEmail = savedEmail;
        }

        Analytics.logEvent(this, "PageFeedback");
    }

    public void onSend(View v) {
        String feedback = feedbackEdit.getText().toString();
        String email = emailEdit.getText().toString();

        // An empty field falls back to the account email, which stays null when there is no user
        // info.
        if (TextUtils.isEmpty(email)) {
            AppState state = AppState.getInstance();
            UserInfo info = state.getUserInfo();
            if (info != null) {
                email = info.email;
            }
        } else {
            // A new email is stored before the text check below, so it is kept even when the send
            // is rejected.
            if (TextUtils.isEmpty(savedEmail)
                    || !savedEmail.equals(email)) {
                PrefUtil.putString(
                        "feedback_email", email);
            }
        }

        // Empty text shows a toast and returns before the button is disabled, so the user can try
        // again.
        if (feedback == null || feedback.length() < 1) {
            ToastUtil.showToast("\u8bf7\u586b\u5199\u53cd\u9988\u5185\u5bb9", false);
            return;
        }

        // Disabled before dispatch so a second tap cannot send again before finish closes the
        // screen.
        sendButton.setEnabled(false);
        String contact = email;
        // Example: field cleared and no user info leaves email null, so the prefilled defaultEmail
        // is sent instead.
        if (contact == null || contact.length() < 1)
            contact = defaultEmail;
        // No callback is passed, and the success toast is shown right after dispatch rather than
        // on a reply.
        FeedbackRequest request = new FeedbackRequest(null);
        request.setFeedback(feedback, contact);
        addListener(request);
        request.dispatch();

        ToastUtil.showToast(R.string.feedback_send_success, true);

        // Unlike the back path, this exit sets no result of its own.
        finish();
    }
}
