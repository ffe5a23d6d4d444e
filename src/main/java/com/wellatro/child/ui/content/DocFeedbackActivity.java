/*
 * Feedback form for a document. The user ticks one of eight rows, each mapped to a numeric reason
 * code, and send returns that code to the caller as the "option" extra. The last row shows a
 * free-text box and selects code 5. Only code 5 also dispatches a FeedbackRequest with the text,
 * the user name and the document and channel ids before finishing. The row ids and icon ids sit in
 * parallel arrays, so clicking row i ticks icon i.
 */
package com.wellatro.child.ui.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.HipuBaseActivity;

import unnamed.Analytics;
import unnamed.AppState;
import unnamed.FeedbackRequest;
import unnamed.ScrollToFeedbackRunnable;
import unnamed.ToastUtil;
import unnamed.UserInfo;

public class DocFeedbackActivity extends HipuBaseActivity implements View.OnClickListener {
    private static final String logTag = DocFeedbackActivity.class.getSimpleName();

    TextView titleView = null;
    EditText feedbackInput = null;
    EditText secondaryInput = null;
    String sourceTitle = null;
    String docId = null;
    String channelId = null;
    /**
     * Cleared in onCreate when the docId extra is non-empty.
     */
    boolean docIdMissing = true;
    String sourceUrl = null;
    /**
     * Reason code of the current choice; -1 until a row is picked, and onSend refuses to send
     * while it is negative.
     */
    int selectedOption = -1;
    public ScrollView scrollView = null;
    
    /**
     * Both id arrays must keep the same order and exactly 8 entries to match the loops; index 4
     * holds option8/item8, which is the row mapped to code 15.
     */
    int[] optionViewIds = {
            R.id.option1,
            R.id.option2,
            R.id.option3,
            R.id.option4,
            R.id.option8,
            R.id.option5,
            R.id.option6,
            R.id.option7
    };
    ImageView[] optionIcons = new ImageView[8];
    
    int[] itemViewIds = {
            R.id.item1,
            R.id.item2,
            R.id.item3,
            R.id.item4,
            R.id.item8,
            R.id.item5,
            R.id.item6,
            R.id.item7
    };
    View[] itemViews = new View[8];
    
    /**
     * Shows the checked drawable on index selection and the plain one on all others; -1 clears
     * every tick.
     */
    private void highlightOption(int selection) {
        for (int i = 0; i < 8; i++) {
            if (selection == i) {
                // highlight
                optionIcons[i].setImageResource(R.drawable.checked);
            } else {
                // normal
                optionIcons[i].setImageResource(R.drawable.check);
            }
        }
    }
    
    public static void toggleInputMethodFrom(DocFeedbackActivity pDfbActivity) {
        pDfbActivity.toggleSoftInput();
    }

    private void toggleSoftInput() {
        InputMethodManager mgr = (InputMethodManager) getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the keyboard: shows it when hidden, and hides it when it is shown, unless it was
        // shown forcibly.
        mgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void finishWithOption() {
        Intent data = new Intent();
        data.putExtra("option", selectedOption);
        setResult(RESULT_OK, data);

        finish();
    }

    public void onBack(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Backing out returns RESULT_CANCELED and logs the "finished" event with "0".
        setResult(RESULT_CANCELED);
        Analytics.logEvent(this, "docFeedback", "finished", "0");
        super.onBackPressed();
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        int choice = -1;
        // choice stays -1 for a view that is not a row, which clears all ticks and keeps the
        // previous selectedOption, because no branch below matches.
        for (int i = 0; i < 8; i++) {
            if (viewId == itemViewIds[i]) {
                choice = i;
                break;
            }
        }
        highlightOption(choice);
        // Row 7 selects code 5, shows the text box, and scrolls to it through a runnable posted
        // 100 ms later.
        if (choice == 7) {
            feedbackInput.setVisibility(View.VISIBLE);
            feedbackInput.requestFocus();
            selectedOption = 5;

            feedbackInput.postDelayed(new ScrollToFeedbackRunnable(this), 100);
        } else {

            // Rows 0 to 6 map to codes 9, 10, 11, 12, 15, 13, 14, so row 4 gives 15.
            if(choice == 0)
            {
                selectedOption = 9;
            }
            else if(choice == 1)
            {
                selectedOption = 10;
            }
            else if(choice == 2)
            {
                selectedOption = 11;
            }
            else if(choice == 3)
            {
                selectedOption = 12;
            }
            else if(choice == 4)
            {
                selectedOption = 15;
            }
            else if(choice == 5)
            {
                selectedOption = 13;
            }
            else if(choice == 6)
            {
                selectedOption = 14;
            }
            // Any other row scrolls back to the top, hides the text box, and hides the keyboard if
            // the input method is active.
            scrollView.scrollTo(0, 0);
            feedbackInput.setVisibility(View.GONE);
            InputMethodManager mgr = (InputMethodManager) getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (mgr.isActive()) {
                mgr.hideSoftInputFromWindow(feedbackInput.getApplicationWindowToken(), 0);
            }
        }
    }

    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        pageName = "uiDocFeedback";
        super.onCreate(pSavedInstanceState);
        // The decor background is set only when setStatusBarTransparent returns true; it is passed
        // false in night mode and true otherwise.
        if (nightMode) {
            if (HipuApplication.setStatusBarTransparent(this, false)) {
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(
                        R.color.panel_bg_nt));
            }
        } else {
            if (HipuApplication.setStatusBarTransparent(this, true)) {
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.panel_bg));
            }
        }

        if (HipuApplication.getInstance().nightMode)
            setContentView(R.layout.feedback_doc_layout_night);
        else
            setContentView(R.layout.feedback_doc_layout);

        Intent intent = getIntent();
        docId = intent.getStringExtra("docId");
        channelId = intent.getStringExtra("channelId");

        if (!TextUtils.isEmpty(docId)) {
            docIdMissing = false;
        }

        feedbackInput = (EditText) findViewById(R.id.feedback);

        scrollView = (ScrollView)findViewById(R.id.scrollview);

        // Every id must exist in both layouts, since each found view is used without a null check.
        for (int i = 0; i < 8; i++) {
            optionIcons[i] = (ImageView) findViewById(optionViewIds[i]);
        }
        for (int i = 0; i < 8; i++) {
            itemViews[i] = findViewById(itemViewIds[i]);
            itemViews[i].setOnClickListener(this);
        }

        Analytics.logEvent(this, "PageDocFeedback");
    }

    public void onSend(View view) {
        if (selectedOption < 0) {
            ToastUtil.showToast(R.string.select_feedback_option, false);
        } else {
            String extraInput = feedbackInput.getText().toString();
            // Codes other than 5 return the choice without any network request.
            if (selectedOption != 5) {
                finishWithOption();
            } else {
                UserInfo userInfo = AppState.getInstance().getUserInfo();
                String senderName = (userInfo != null) ? userInfo.userName : null;
                // Empty text is replaced with a fixed placeholder sentence before sending.
                if (extraInput == null || extraInput.length() < 1) {
                    extraInput = "这个家伙很懒，什么都没有留下";
                }
                // The request has a null listener and the screen finishes right after dispatch,
                // without waiting for a response.
                FeedbackRequest feedback = new FeedbackRequest(null);
                feedback.setFeedback(extraInput, senderName);
                feedback.setDocument(docId, channelId);
                feedback.dispatch();
                finishWithOption();
            }
        }
    }
}
