/*
 * Comment editor for one document, optionally as a reply to a comment. It keeps a length budget
 * that the Sina Weibo share text also uses, sends guests (account type 0) through a login page
 * before submitting, and dispatches a CommentResult request. On success it returns the comment to
 * the caller and posts to Weibo when sharing is enabled. Unsent text is kept as a single
 * docid/comment draft in the "comment" preferences on destroy, and is restored the next time the
 * same document is opened. Helper classes built with this activity reach its private members
 * through the static access methods.
 */
package com.wellatro.child.ui.content;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.HipuBaseActivity;
import com.wellatro.child.ui.guide.CommentLoginActivity;

import unnamed.AddCommentClickListener;
import unnamed.AddCommentListener;
import unnamed.AppState;
import unnamed.Analytics;
import unnamed.CommentResult;
import unnamed.CommentTextWatcher;
import unnamed.NewsItem;
import unnamed.ShareChannel;
import unnamed.ShareTextBuilder;
import unnamed.WeiboShareSender;
import unnamed.RequestCallback2;
import unnamed.ToastUtil;
import unnamed.TextLengthUtil;
import unnamed.UserInfo;
import unnamed.WeiboBindCallback;
import unnamed.WeiboLoginTask;

public class AddCommentActivity extends HipuBaseActivity {
    private static final String logTag = AddCommentActivity.class.getSimpleName();

    EditText commentEdit = null;
    public View sendButton = null;
    TextView leftCountView = null;
    public ProgressBar progressBar = null;
    String docId = null;

    /**
     * Remaining budget, recomputed by updateLeftCount; submitComment refuses to send while it is
     * negative.
     */
    int remainingCount = 280;
    // Weibo text sharing
    private WeiboLoginTask shareHelper;
    String requestId = null;
    /**
     * Trimmed text of the last submission attempt, set by submitComment and read by
     * shareToSinaWeibo and buildShareText.
     */
    String commentText = null;
    int shareMode = 2;
    /**
     * Decides in onDestroy between keeping the typed text as a draft and clearing the draft.
     */
    boolean commentSucceeded = false;

    /**
     * Dynamic data records to hold replyId value
     */
    private String replyId;

    Handler handler = new Handler();

    /**
     * Static bridges let the helper classes constructed with this activity call its private
     * methods and read shareHelper.
     */
    public static void accessUpdateLeftCount(AddCommentActivity activity, CharSequence s) {
        activity.updateLeftCount(s);
    }

    public static void accessHandleCommentResult(AddCommentActivity activity, CommentResult result) {
        activity.handleCommentResult(result);
    }

    public static void accessSaveShareToSinaPref(AddCommentActivity activity, boolean shouldShare) {
        activity.saveShareToSinaPref(shouldShare);
    }

    public static boolean accessShouldShareToSina(AddCommentActivity activity) {
        return activity.shouldShareToSina();
    }

    public static boolean accessIsSinaBound(AddCommentActivity activity) {
        return activity.isSinaBound();
    }

    public static void accessStartSinaBinding(AddCommentActivity activity) {
        activity.startSinaBinding();
    }

    public static void accessRefreshSinaShareState(AddCommentActivity activity) {
        activity.refreshSinaShareState();
    }

    public static WeiboLoginTask accessShareHelper(AddCommentActivity activity) {
        return activity.shareHelper;
    }

    /**
     * Starts from the share text length when Weibo sharing is enabled or checked, adds the
     * TextLengthUtil length of the comment plus one, and halves what is left of 280 with integer
     * division. Without sharing, length 100 gives (280-101)/2 = 89 and the counter hides; length
     * 200 gives 39 and shows the left count; length 300 gives -21/2 = -10, since Java truncates
     * toward zero, and shows an overshoot of 10.
     */
    private void updateLeftCount(CharSequence s) {
        int total = 0;
        if((!sinaShareEnabled) && (!sinaShareChecked))
        {
            total = 0;
        }
        else {
            total = shareTextLength;
        }
        total += (TextLengthUtil.getLength(s.toString()) + 1);
        remainingCount = (280 - total) / 2;
        if (remainingCount < 0) {
            SpannableStringBuilder exceedText = new SpannableStringBuilder(getString(R.string.comment_length_exceed, -remainingCount));
            // The red span starts at index 3 and is as long as the overshoot's digit count, e.g.
            // indices 3 to 5 for 10, so it colours the number only where the formatted string puts
            // it at that offset.
            exceedText.setSpan(new ForegroundColorSpan(0xffff0000), 3, 3 + String.valueOf(-remainingCount).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            leftCountView.setText(exceedText);
            leftCountView.setVisibility(View.VISIBLE);
        } else if (remainingCount < 60) {
            leftCountView.setText(getString(R.string.comment_length_left, remainingCount));
            leftCountView.setVisibility(View.VISIBLE);
        } else {
            leftCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the outcome of every CommentResult built in submitComment.
     */
    RequestCallback2 requestListener = new AddCommentListener(this);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 12345 reports an authorisation outcome and rechecks the share state; 32973 is
        // passed on to shareHelper, but only while a binding started by startSinaBinding still
        // holds it.
        if (requestCode == 12345) {
            if (resultCode == RESULT_OK) {
                ToastUtil.showToast(getString(R.string.t3rd_auth_success), true);
            } else if (resultCode == RESULT_CANCELED) {
                ToastUtil.showToast(getString(R.string.t3rd_auth_cancel), false);
            }
            refreshSinaShareState();
        } else if (requestCode == 32973 && shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 113 && (resultCode == RESULT_OK || resultCode == RESULT_CANCELED)) {
            // returning from the login page
            if(isGuest)
                Analytics.logEvent(this, "commentFromGuest");
            // Both OK and CANCELED from the login page lead here, so the comment is submitted even
            // if the user backs out of login; only OK also logs commentFromGuestAndLogin.
            submitComment();
            if(resultCode == RESULT_OK)
                Analytics.logEvent(this, "commentFromGuestAndLogin");
        }
    }

    @Override
    public void onBackPressed() {
        // The canceled result is set before super.onBackPressed finishes the activity, and the
        // slide-out animation is requested after it.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
        overridePendingTransition(0, R.anim.slide_out_to_bot);
    }

    public void onCancel(View view) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        pageName = "uiAddComment";
        super.onCreate(pSavedInstanceState);

        showDimOverlay = false;

        if(nightMode)
            setContentView(R.layout.add_doc_comment_layout_night);
        else
            setContentView(R.layout.add_doc_comment_layout);

        Intent intent = getIntent();
        docId = intent.getStringExtra("docid");
        String hint = intent.getStringExtra("hint");
        replyId = intent.getStringExtra("replyId");
        actionSrc = intent.getStringExtra("actionSrc");
        isGuest = intent.getBooleanExtra("isGuest", false);
        commentEdit = (EditText) findViewById(R.id.edtComment);
        commentEdit.setHint(hint);

        // Share text and its length are computed once here from the optional news item; without
        // one, shareTextLength stays 0.
        newsItem = (NewsItem) getIntent().getSerializableExtra("news");
        if (newsItem != null) {
            shareText = buildShareText();
            shareTextLength = TextLengthUtil.getLength(shareText);
        }

        // After recreation the saved instance state takes priority and is used only if it belongs
        // to the same docid; on a fresh start the stored draft is loaded instead.
        if (pSavedInstanceState != null) {
            String savedDocId = pSavedInstanceState.getString("docid");
            String savedComment = pSavedInstanceState.getString("comment");
            if ((docId != null) && (docId.equals(savedDocId))) {
                commentEdit.setText(savedComment);
            }
        } else {
            String sameDocComment = loadDraftComment();
            if (sameDocComment != null) {
                commentEdit.setText(sameDocComment);
            }
        }

        sendButton = findViewById(R.id.btnSend);
        leftCountView = (TextView) findViewById(R.id.txt_left_count);
        // Hidden until updateLeftCount first runs through refreshSinaShareState in onResume.
        leftCountView.setVisibility(View.INVISIBLE);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        // The watcher is added after any restored text is set, so restoring does not pass through
        // it.
        commentEdit.addTextChangedListener(new CommentTextWatcher(this));
        //Synchronize Weibo Button
        findViewById(R.id.btn_sina_weibo).setOnClickListener(new AddCommentClickListener(this));
        // Must be set before onResume, where refreshSinaShareState toggles it.
        sinaCheckIcon = (ImageView) findViewById(R.id.btn_sina_weibo_check);
        Analytics.logEvent(this, "PageAddComment");
    }

    @Override
    protected void onDestroy() {
        // The preferences hold one docid/comment pair, so leaving another document's editor
        // replaces an earlier draft; after success the draft is cleared by storing null.
        if (!commentSucceeded) {
            saveDraftComment(commentEdit.getText().toString());
        } else {
            saveDraftComment(null);
        }
        // Dropping the callback leaves the login task with no reference back to this destroyed
        // activity.
        if (shareHelper != null) {
            shareHelper.setCallback(null);
            shareHelper = null;
        }
        super.onDestroy();
    }

    private void saveDraftComment(String comment) {
        SharedPreferences prefs = getSharedPreferences("comment", Context.MODE_PRIVATE);
        // commit writes synchronously, so the draft is stored before onDestroy continues.
        prefs.edit()
                .putString("docid", docId)
                .putString("comment", comment)
                .commit();
    }

    /**
     * Returns the saved draft if it belongs to the current document.
     */
    private String loadDraftComment() {
        SharedPreferences prefs = getSharedPreferences("comment", Context.MODE_PRIVATE);
        String savedDocId = prefs.getString("docid", null);
        // Returns null when no draft exists, when it was saved for another document, or when this
        // screen has no docid.
        return savedDocId != null && savedDocId.equals(docId) ? prefs.getString("comment", null) : null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecking on every resume picks up a binding or preference change made on another
        // screen and recounts the budget.
        refreshSinaShareState();
    }

    private void handleCommentResult(CommentResult pResult) {
        // Only a valid API result with code 0 counts as success; 161 and 164 get their own
        // messages, and any other code or an invalid result shows the generic failure toast and
        // leaves the editor open.
        if (pResult.getApiResult().isValid()) {
            int ret = pResult.getApiResult().getCode();
            if (ret == 0) {
                commentSucceeded = true;
                ToastUtil.showToast(R.string.comment_success, true);
                Intent data = new Intent();
                data.putExtra("comment", pResult.getComment());
                data.putExtra("web_requestId", requestId);
                data.putExtra("replyId", replyId);
                setResult(RESULT_OK, data);
                overridePendingTransition(0, R.anim.slide_out_to_bot);
                ContentValues logParamFields = new ContentValues();
                logParamFields.put("docid", docId);
                Analytics.logEvent(this, "sentCommSuccess", actionSrc, logParamFields);
                // Shares before finish, while commentText and newsItem are still set.
                shareToSinaWeibo();
                finish();
            } else if (ret == 161) {
                ToastUtil.showToast(R.string.comment_failed_by_content, false);
            } else if (ret == 164) {
                ToastUtil.showToast(R.string.comment_duplicate, false);
            } else {
                ToastUtil.showToast(R.string.operation_fail, false);
            }
        } else {
            ToastUtil.showToast(R.string.operation_fail, false);
        }
    }
    
    private boolean isGuest;
    private String actionSrc;

    /**
     * Set by refreshSinaShareState; when either flag is true, updateLeftCount counts the share
     * text.
     */
    private boolean sinaShareEnabled = false;
    private boolean sinaShareChecked = false;
    private ImageView sinaCheckIcon;
    private String shareText;
    private NewsItem newsItem;
    int shareTextLength;

    private void saveShareToSinaPref(boolean shouldShare) {
        SharedPreferences prefs = getSharedPreferences("comment", Context.MODE_PRIVATE);
        prefs.edit()
                .putBoolean("should_share_sina_weibo", shouldShare)
                .commit();
    }

    private boolean shouldShareToSina() {
        SharedPreferences prefs = getSharedPreferences("comment", Context.MODE_PRIVATE);
        // Defaults to true, so a bound account shares until the preference is turned off.
        return prefs.getBoolean("should_share_sina_weibo", true);
    }

    private boolean isSinaBound() {
        UserInfo userInfo = AppState.getInstance().getUserInfo();
        // False when no user info is loaded.
        return userInfo != null ? userInfo.isBound(0) : false;
    }

    private void refreshSinaShareState() {
        // Sharing needs both the preference and a bound account. The budget is recounted because
        // the share text length is part of it: a 60-unit share text with a 100-unit comment gives
        // (280-161)/2 = 59, which shows the counter.
        if (shouldShareToSina() && isSinaBound()) {
            sinaCheckIcon.setVisibility(View.VISIBLE);
            sinaShareEnabled = true;
        } else {
            sinaCheckIcon.setVisibility(View.GONE);
            sinaShareEnabled = false;
        }
        updateLeftCount(commentEdit.getText());
    }

    private void startSinaBinding() {
        // Each call creates a new task and replaces any earlier one, so a later result forwarded
        // from onActivityResult reaches only the newest task.
        shareHelper = new WeiboLoginTask(this);
        shareHelper.setCallback(new WeiboBindCallback(this));
        // Auth mode 1 is used for any account type other than 0, mode 0 otherwise; getUserInfo is
        // assumed non-null here.
        if (AppState.getInstance().getUserInfo().type != 0
) {
            shareHelper.login(1);
        } else {
            shareHelper.login(0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle pOutState) {
        // Stores the docid with the text so onCreate can tell whether the restored text belongs to
        // the document being opened.
        pOutState.putString("docid", docId);
        pOutState.putString("comment", commentEdit.getText().toString());
    }

    /**
     * Adds a "  //" separator only when commentText is non-empty, then the title inside 【】, a
     * newline, the news URL with the Weibo channel parameter and the share_from_wellatro string;
     * when posting, this text follows the comment.
     */
    private String buildShareText() {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(commentText)) {
            sb.append("  //");
        }
        sb.append("【").append(newsItem.title).append("】").append('\n' + ShareTextBuilder.appendChannelParam(newsItem.url, ShareChannel.WEIBO))
                .append(getString(R.string.share_from_wellatro));
        return sb.toString();
    }

    private void shareToSinaWeibo() {
        if (sinaShareEnabled && newsItem != null) {
            String proxyImageUrl = ShareTextBuilder.getImageProxyUrl(newsItem.imageUrl);
            String imageUrl = proxyImageUrl;
            // For display type 10, the image is the proxied news URL itself instead of the item's
            // image URL.
            if (newsItem.displayType == 10) {
                imageUrl = ShareTextBuilder.getImageProxyUrl(newsItem.url);
            }
            // The share event is logged only when the sender reports success.
            boolean success = WeiboShareSender.shareWithCallback(commentText + shareText, imageUrl, null);
            if (success) {
                Analytics.onShare(this, docId, "com.sina.weibo");
            }
        }
    }

    /**
     * Rejects text that is empty or only whitespace, carriage returns included, then refuses when
     * the last computed budget is negative; that budget was counted on the untrimmed text.
     */
    private void submitComment() {
        commentText = commentEdit.getText().toString();
        if (TextUtils.isEmpty(commentText)) {
            ToastUtil.showToast(R.string.comment_content_empty, false);
        } else {
            commentText = commentText.trim();
            if (commentText.trim().length() < 1) {
                ToastUtil.showToast(R.string.comment_content_empty, false);
            } else if (commentText.replace('\r', ' ').trim().length() < 1) {
                ToastUtil.showToast(R.string.comment_content_empty, false);
            } else if (remainingCount < 0) {
                ToastUtil.showToast(R.string.comment_length_limit, false);
            } else {
                // The progress bar shows and the send button is disabled before dispatch, so a
                // second tap cannot send while the request is pending.
                progressBar.setVisibility(View.VISIBLE);
                sendButton.setEnabled(false);
                CommentResult request = new CommentResult(requestListener);
                addListener(request);
                // Source stays an empty string when no news item was passed.
                String src = "";
                if (newsItem != null) {
                    src = newsItem.source;
                }
                // A replyId from the intent makes the request a reply instead of a top-level
                // comment.
                if (replyId != null) {
                    request.setReplyParams(docId, commentText, replyId, src);
                } else {
                    request.setParams(docId, commentText, src);
                }
                request.dispatch();
            }
        }
    }

    public void onSend(View view) {
        UserInfo userInfo = AppState.getInstance().getUserInfo();

        // Account type 0 is treated as a guest, who must pass the login page first; its result
        // arrives as request 113.
        if (userInfo.type == 0) {

            Intent intent = new Intent(this, CommentLoginActivity.class);
            startActivityForResult(intent, 113);
            overridePendingTransition(R.anim.slide_in_from_bot, 0);
        } else {
            submitComment();
        }
    }

}
