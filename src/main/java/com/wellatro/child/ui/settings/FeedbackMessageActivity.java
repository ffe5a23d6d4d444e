/*
 * Runs the feedback conversation screen. onCreate fills a list from FeedbackStore.queryFeedback()
 * through FeedbackAdapter, scrolls to its last row and wires the input, image and send controls to
 * listener objects. It then dispatches a FeedbackListRequest; a successful finish calls
 * refreshListener. The image button toggles between picking a gallery image, which arrives in
 * onActivityResult, is decoded by decodeImage and is held in pendingImage, and dropping it.
 * sendFeedback uploads the image and the trimmed text separately, and popupWindow holds at most
 * one popup, closed on back and on destroy.
 */
package com.wellatro.child.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.HipuBaseActivity;
import com.wellatro.child.ui.widgets.SwipableVerticalLinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import unnamed.BaseTask;
import unnamed.FeedbackAdapter;
import unnamed.FeedbackBackListener;
import unnamed.FeedbackFaqClickListener;
import unnamed.FeedbackImageClickListener;
import unnamed.FeedbackImagePreviewListener;
import unnamed.FeedbackListRequest;
import unnamed.FeedbackRefreshListener;
import unnamed.FeedbackScrollStateListener;
import unnamed.FeedbackScrollTouchListener;
import unnamed.FeedbackSendCallback;
import unnamed.FeedbackSendCallbackSimple;
import unnamed.FeedbackSendClickListener;
import unnamed.FeedbackStore;
import unnamed.Logger2;
import unnamed.RequestCallback2;
import unnamed.UploadFeedbackImage;
import unnamed.UploadFeedbackMessage;

/**
 * The feedback chat: the messages sent and the team's replies (FeedbackStore, fetched from the
 * server when the screen opens), a text input and an image picked from the gallery to send.
 */
public class FeedbackMessageActivity extends HipuBaseActivity implements RequestCallback2 {
    private static final String TAG = FeedbackMessageActivity.class.getSimpleName();
    /**
     * Request code for the gallery pick; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int REQUEST_PICK_IMAGE = 1;

    private ListView listView;
    private FeedbackAdapter adapter;
    private ImageView imageButton;
    private View imageTip;
    private EditText inputEdit;
    private View sendButton;
    private PopupWindow popupWindow;
    /**
     * Image picked and not yet sent; while null, the button shows the camera icon and a tap opens
     * the gallery.
     */
    private Bitmap pendingImage;
    /**
     * True from the start of an image upload until onSendFinished; while it is set, sendFeedback
     * returns at once.
     */
    private boolean sending = false;
    private FeedbackRefreshListener refreshListener;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, FeedbackMessageActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is already in place when the base class's
        // onCreate runs.
        pageName = "uiFeedbackMessage";
        super.onCreate(savedInstanceState);
        setContentView(nightMode ? R.layout.feedback_message_layout_night : R.layout.feedback_message_layout);
        ((SwipableVerticalLinearLayout) findViewById(R.id.root_container)).setOnSwipingListener(new FeedbackBackListener(this));
        findViewById(R.id.faq_line).setOnClickListener(new FeedbackFaqClickListener(this));
        listView = (ListView) findViewById(R.id.lsv_feedback);
        imageButton = (ImageView) findViewById(R.id.imb_image);
        imageTip = findViewById(R.id.image_tip);
        inputEdit = (EditText) findViewById(R.id.edt_input);
        sendButton = findViewById(R.id.btn_send);

        adapter = new FeedbackAdapter(this, FeedbackStore.queryFeedback());
        adapter.setListener(new FeedbackImagePreviewListener(this));
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new FeedbackScrollStateListener(this));
        // Opens at the newest message: with 12 stored rows the selection is position 11.
        listView.setSelection(adapter.getCount() - 1);
        inputEdit.setOnTouchListener(new FeedbackScrollTouchListener(this));
        imageButton.setOnClickListener(new FeedbackImageClickListener(this));
        sendButton.setOnClickListener(new FeedbackSendClickListener(this));
        refreshListener = new FeedbackRefreshListener(this);

        // The request gets this activity as its RequestCallback2, so its outcome arrives in
        // onTaskFinished; addListener registers it with the base activity before dispatch.
        FeedbackListRequest request = new FeedbackListRequest(this);
        addListener(request);
        request.dispatch();
    }

    @Override
    protected void onDestroy() {
        // Closes any open popup before the window goes away, then releases the adapter's cursor;
        // the null check covers an adapter that has no cursor.
        dismissPopup(this);
        if (adapter.getCursor() != null) {
            adapter.getCursor().close();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open popup and stays on the screen; only a back with no popup
        // leaves, sliding out to the right.
        if (popupWindow != null) {
            dismissPopup(this);
            return;
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
    }

    public void onBack(View view) {
        onBackPressed();
    }

    @Override
    public void onTaskStarted(BaseTask task) {
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        // Only a successful result refreshes; after a failure the list stays as it was loaded from
        // the local store.
        if (task.getResult().isSuccess()) {
            refreshListener.onRefresh();
        }
    }

    @Override
    public void onCancel() {
    }

    /** Picks an image from the gallery, or drops the one picked. */
    public static void onImageClick(FeedbackMessageActivity activity) {
        // A tap while an image is pending clears it, restores the camera icon centered without
        // cropping and hides the tip; no picker opens.
        if (activity.pendingImage != null) {
            setPendingImage(activity, null);
            activity.imageButton.setImageResource(R.drawable.feedback_camera);
            activity.imageButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            activity.imageTip.setVisibility(View.GONE);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // If no app handles ACTION_PICK, the exception is logged and nothing else happens.
        try {
            activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
        } catch (android.content.ActivityNotFoundException e) {
            Logger2.error(TAG, "no gallery: " + e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Skips other request codes, a cancelled pick and a result without a content URI.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Bitmap bitmap = decodeImage(data.getData());
        // An unreadable image leaves any earlier pending image and its preview as they were.
        if (bitmap == null) {
            return;
        }
        setPendingImage(this, bitmap);
        imageButton.setImageBitmap(bitmap);
        // CENTER_CROP fills the button with the picked image; the tip stays visible for as long as
        // an image is pending.
        imageButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageTip.setVisibility(View.VISIBLE);
    }

    /** The picked image, scaled down by powers of two to at most 1024 pixels a side. */
    private Bitmap decodeImage(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions into outWidth and outHeight and allocates
            // no pixels.
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = 1;
            // Doubles the sample size until the longer side fits in 1024: for 4000x3000 the
            // quotients are 4000, 2000 and 1000, so inSampleSize ends at 4 and the bitmap is about
            // 1000x750.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1024) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            Logger2.error(TAG, "image not read: " + e);
            return null;
        }
    }

    /** Sends the picked image and the typed text, each as a message of its own. */
    public static void sendFeedback(FeedbackMessageActivity activity) {
        // A running image upload blocks the whole call, the text included.
        if (activity.sending) {
            return;
        }
        // Trimmed, so input made only of spaces sends no text message.
        String text = activity.inputEdit.getText().toString().trim();
        if (activity.pendingImage != null) {
            // Every send writes to the same cache file, overwriting the previous one, as JPEG at
            // quality 85.
            File file = new File(activity.getCacheDir(), "feedback_upload.jpg");
            try {
                FileOutputStream out = new FileOutputStream(file);
                activity.pendingImage.compress(Bitmap.CompressFormat.JPEG, 85, out);
                out.close();
                // sending is set only after the file is written; if writing fails, the error is
                // logged, no image goes out and the text below is still sent.
                activity.sending = true;
                activity.sendButton.setEnabled(false);
                // The image upload reports to FeedbackSendCallback, unlike the text, which reports
                // to FeedbackSendCallbackSimple.
                UploadFeedbackImage upload = new UploadFeedbackImage(file.getAbsolutePath(),
                        activity.app.getClientInfoJson(), new FeedbackSendCallback(activity), null);
                activity.addListener(upload);
                upload.dispatch();
            } catch (Exception e) {
                Logger2.error(TAG, "image not saved: " + e);
            }
        }
        // The text goes as a separate message after the image, and it neither sets sending nor
        // disables the button.
        if (!TextUtils.isEmpty(text)) {
            UploadFeedbackMessage upload = new UploadFeedbackMessage(text, new FeedbackSendCallbackSimple(activity));
            activity.addListener(upload);
            upload.dispatch();
        }
    }

    /**
     * Clears the guard set in sendFeedback and turns the send button back on.
     */
    public static void onSendFinished(FeedbackMessageActivity activity) {
        activity.sending = false;
        activity.sendButton.setEnabled(true);
    }

    public static void onUserScroll(FeedbackMessageActivity activity) {
        hideKeyboard(activity);
    }

    public static void prepareImagePreview(FeedbackMessageActivity activity) {
        hideKeyboard(activity);
    }

    /**
     * Hides the soft keyboard through the input field's window token; getSystemService may return
     * null, so the manager is checked first.
     */
    private static void hideKeyboard(FeedbackMessageActivity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(activity.inputEdit.getWindowToken(), 0);
        }
    }

    public static void dismissPopup(FeedbackMessageActivity activity) {
        if (activity.popupWindow != null) {
            activity.popupWindow.dismiss();
            activity.popupWindow = null;
        }
    }

    /**
     * Dismisses the current popup before storing the new one, so at most one popup is held at a
     * time.
     */
    public static void setPopupWindow(FeedbackMessageActivity activity, PopupWindow popupWindow) {
        dismissPopup(activity);
        activity.popupWindow = popupWindow;
    }

    public static PopupWindow getPopupWindow(FeedbackMessageActivity activity) {
        return activity.popupWindow;
    }

    public static FeedbackAdapter getPresenter(FeedbackMessageActivity activity) {
        return activity.adapter;
    }

    public static ListView getListView(FeedbackMessageActivity activity) {
        return activity.listView;
    }

    /**
     * Only stores the bitmap; the callers update the image button and the tip themselves.
     */
    public static void setPendingImage(FeedbackMessageActivity activity, Bitmap bitmap) {
        activity.pendingImage = bitmap;
    }

    public static ImageView getImageButton(FeedbackMessageActivity activity) {
        return activity.imageButton;
    }

    public static View getImageTip(FeedbackMessageActivity activity) {
        return activity.imageTip;
    }

    public static EditText getInputEdit(FeedbackMessageActivity activity) {
        return activity.inputEdit;
    }
}
