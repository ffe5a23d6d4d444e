/*
 * Shows the signed-in user's profile page, with the nickname, the avatar and actions to edit the
 * nickname, open favorites, change the avatar and sign off. Changing the avatar runs as a chain.
 * onChangeAvatar offers gallery or camera, the chosen source returns through onActivityResult, and
 * cropImage sends the file to CropImage for a 180x180 square crop. The cropped bitmap is then
 * posted to SetAvatarRunnable. Public static forwarders expose the private sign-off, avatar-saving
 * and cache-path helpers to code outside the class. Each onResume re-reads AppState's user info,
 * so a nickname or avatar changed on another screen shows up when the user returns here.
 */
package com.wellatro.child.ui.settings;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.HipuBaseActivity;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

import unnamed.AppState;
import unnamed.UserInfo;
import unnamed.DocumentStore;
import unnamed.ChannelManager;
import unnamed.Analytics;
import unnamed.TaskDispatcher;
import unnamed.WeiboLoginTask;
import unnamed.SyncManager;
import unnamed.ExitConfirmListener;
import unnamed.DismissDialogListener2;
import unnamed.SetAvatarRunnable;
import unnamed.AvatarSourceClickListener;
import unnamed.ProfileUpdateCallback;
import unnamed.ChoiceDialogBuilder;
import unnamed.ActionBarListener;
import unnamed.ImageUtil;
import unnamed.DeviceIdUtil;
import unnamed.FeatureConfig;
import unnamed.PrefUtil;
import unnamed.CacheUtils;
import unnamed.PushConfig;
import unnamed.UploadProfile;

public class ProfilePageActivity extends HipuBaseActivity implements ActionBarListener {
    TextView nicknameText = null;
    public ImageView avatarView = null;
    Button signOffButton = null;
    boolean avatarUploading = false;
    boolean avatarChanged = false;
    WeiboLoginTask resultHandler = null;

    public static void signOffFrom(ProfilePageActivity activity) {
        activity.clearLoginState();
    }

    public static void saveAvatarOf(ProfilePageActivity activity, Bitmap bitmap) {
        activity.saveAvatar(bitmap);
    }

    public static String avatarCachePathOf(ProfilePageActivity activity) {
        return activity.avatarCachePath();
    }

    /**
     * Tears the session down in a fixed order. Stored login flags, the device id, push, queued
     * tasks, cached documents, channels and sync state are all reset, and analytics is told about
     * the user change. Only then does a new sync task start.
     */
    private void clearLoginState() {
        // getInstance is called before resetInstance, so clearSession acts on the instance that
        // held the session and not on its replacement.
        AppState.getInstance().clearSession();
        AppState.resetInstance();
        // login_finished is stored as false and skipped_login_signoff as true, so later code that
        // reads these preferences sees a signed-off state.
        PrefUtil.putBoolean("login_finished", false);
        DeviceIdUtil.resetDeviceId();
        HipuApplication.getInstance().setPushPaused(true);
        TaskDispatcher.getInstance().cancelAll();
        PrefUtil.putBoolean("skipped_login_signoff", true);
        FeatureConfig.reset();
        DocumentStore.clearRecommended();
        DocumentStore.clearJokeFavorites();
        ChannelManager.getInstance().reload();
        SyncManager.getInstance().reset();
        Analytics.onUserChanged(this);
        // Runs last, after every store and manager above has been reset.
        HipuApplication.getInstance().runSyncTask();
    }

    /**
     * The camera branch of onActivityResult crops this file. It sits beside avatar.jpg in the same
     * cache directory.
     */
    private String avatarCachePath() {
        return cacheDirPath() + "/avatar_cache.jpg";
    }

    /**
     * saveAvatar writes the cropped avatar here, and loadAvatar falls back to it when the URL's
     * cache file is missing.
     */
    private String avatarPath() {
        return cacheDirPath() + "/avatar.jpg";
    }

    // Uses the external cache unless external storage is unavailable.
    private String cacheDirPath() {
        // On API 9 and up, the internal cache is chosen only when storage is both unmounted and
        // removable, so unmounted non-removable storage still returns the external path. Below API
        // 9 the internal cache is used whenever the state is not MEDIA_MOUNTED.
        if (Build.VERSION.SDK_INT >= 9) {
            if (!(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) && (Environment.isExternalStorageRemovable())) {
                return getCacheDir().getPath();
            }
            return getExternalCacheDir().getPath();
        }
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return getExternalCacheDir().getPath();
        }
        return getCacheDir().getPath();
    }

    @Override
    public void onSwipeBack() {
        // A swipe back behaves like the back button, including the slide-out animation.
        onBack(null);
    }

    @Override
    public void onSwipeForward() {
    }

    @Override
    public void onSwipeCancel() {
    }

    /**
     * Requests a scaled 1:1 crop of the given file at 180x180, with the bitmap returned in the
     * result's "data" extra. The 45678 branch of onActivityResult reads that extra.
     */
    private void cropImage(String imagePath) {
        Intent cropIntent = new Intent(this, CropImage.class);
        cropIntent.putExtra("image-path", imagePath);
        cropIntent.putExtra("scale", true);
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("outputX", 180);
        cropIntent.putExtra("outputY", 180);
        cropIntent.putExtra("return-data", true);
        startActivityForResult(cropIntent, 45678);
    }

    /**
     * With no profile image URL, shows a default drawable chosen by PushConfig's build flag.
     * Otherwise it tries the URL's cache file first and then the local avatar.jpg. If neither
     * exists or decodes, it returns and leaves the current image as it is.
     */
    private void loadAvatar() {
        UserInfo userInfo = AppState.getInstance().getUserInfo();
        if (TextUtils.isEmpty(userInfo.profileImageUrl)) {
            if (PushConfig.isXiaomiBuild)
                this.avatarView.setImageResource(R.drawable.profile_xiaomi_default);
            else
                this.avatarView.setImageResource(R.drawable.profile_default);
        } else {
            String cachePath = CacheUtils.getCachePath(userInfo.profileImageUrl, 0);
            File avatarFile = new File(cachePath);
            Bitmap bitmap;
            try {
                if (avatarFile.exists())
                    bitmap = BitmapFactory.decodeFile(cachePath);
                else {
                    avatarFile = new File(avatarPath());
                    if (avatarFile.exists())
                        bitmap = BitmapFactory.decodeFile(avatarPath());
                    else
                        bitmap = null;
                }
                if (bitmap == null)
                    return;
            } catch (Exception e) {
                // avatarFile points at whichever file was tried last, the URL cache file or
                // avatar.jpg. Deleting it means a file that threw while decoding is not read again
                // on the next refresh.
                avatarFile.delete();
                return;
            }
            // The decoded bitmap goes through ImageUtil.createAvatarBitmap before display.
            Bitmap avatarBitmap = ImageUtil.createAvatarBitmap(bitmap);
            this.avatarView.setImageBitmap(avatarBitmap);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 32973 goes to the Weibo login helper, 23456 is a gallery pick, 34567 is a
        // camera capture, and 45678 is a crop result.
        if ((requestCode == 32973) && (this.resultHandler != null))
            this.resultHandler.onActivityResult(requestCode, resultCode, data);
        else if ((requestCode == 23456) && (resultCode == RESULT_OK)) {
            // The gallery result resolves the picked Uri to a file path through the "_data"
            // column. A missing intent, Uri, cursor, column or first row ends the branch without
            // cropping.
            if (data != null) {
                Uri imageUri = data.getData();
                if (imageUri != null) {
                    String[] projection = { "_data" };
                    Cursor cursor = getContentResolver().query(imageUri, projection, null, null, null);
                    if (cursor != null) {
                        int columnIndex = cursor.getColumnIndex("_data");
                        if (columnIndex != -1)
                            if (cursor.moveToFirst()) {
                                String imagePath = cursor.getString(columnIndex);
                                cursor.close();
                                cropImage(imagePath);
                            }
                    }
                }
            }
        } else {
            // Crops whatever the capture left at avatarCachePath.
            if ((requestCode == 34567) && (resultCode == RESULT_OK))
                cropImage(avatarCachePath());
            if ((requestCode == 45678) && (resultCode == RESULT_OK)) {
                Bitmap croppedBitmap = (Bitmap) data.getParcelableExtra("data");
                if (croppedBitmap != null)
                    new Handler().postDelayed(new SetAvatarRunnable(this, croppedBitmap), 10L);
            }
        }
    }

    public void onBack(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    /**
     * The three items appear in this order: gallery, camera, cancel. AvatarSourceClickListener
     * receives the activity so it can act on the choice.
     */
    public void onChangeAvatar(View view) {
        ChoiceDialogBuilder dialogBuilder = new ChoiceDialogBuilder();
        dialogBuilder.setItems(getString(R.string.device_gallery), getString(R.string.device_camera), getString(R.string.cancel));
        dialogBuilder.setListener(new AvatarSourceClickListener(this));
        dialogBuilder.create(this).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        pageName = "uiProfileV1";
        super.onCreate(savedInstanceState);
        // The status bar is made transparent with a dark or light style. The decor background is
        // painted with the matching bar color only when that call returns true.
        if (nightMode) {
            if (HipuApplication.setStatusBarTransparent(this, false))
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.navi_bar_bg_nt));
        } else if (HipuApplication.setStatusBarTransparent(this, true))
            getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.navi_bar_bg));

        // The layout follows the application's night-mode flag, while the status bar above follows
        // the activity's own nightMode field.
        if (HipuApplication.getInstance().nightMode)
            setContentView(R.layout.profile_page_layout_night);
        else
            setContentView(R.layout.profile_page_layout);

        nicknameText= (TextView) findViewById(R.id.nickname);
        avatarView = (ImageView) findViewById(R.id.profile_img);
        signOffButton = (Button) findViewById(R.id.btnSignOff);
        Analytics.logEvent("pageProfile");
        // Under PushConfig's build flag the sign-off button is hidden. onResume applies the same
        // rule again each time.
        if (PushConfig.isXiaomiBuild)
            signOffButton.setVisibility(View.GONE);
    }

    public void onEditNickname(View view) {
        startActivity(new Intent(this, NicknameEditActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
        Analytics.logEvent(this, "editNickname");
    }

    public void onFavorite(View view) {
        Intent intent = new Intent(this, FavoriteSearchActivity.class);
        String randomId = UUID.randomUUID().toString();
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
        Analytics.logEvent(this, "showFavorite");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Visibility is set both ways on each resume, then the avatar and nickname are reloaded
        // from AppState.
        if (PushConfig.isXiaomiBuild)
            signOffButton.setVisibility(View.GONE);
        else
            signOffButton.setVisibility(View.VISIBLE);
        refreshProfile();
    }

    private void refreshProfile() {
        loadAvatar();
        showNickname();
    }

    private void showNickname() {
        UserInfo userInfo = AppState.getInstance().getUserInfo();
        nicknameText.setText(userInfo.nickName
);
    }

    public void onSignOff(View view) {
        AlertDialog confirmDialog = new AlertDialog.Builder(this).setTitle(R.string.signoff).setMessage(R.string.signoff_confirm).setNegativeButton(R.string.cancel, new DismissDialogListener2(this)).setPositiveButton(R.string.signoff, new ExitConfirmListener(this)).create();
        confirmDialog.show();
    }

    /**
     * A null bitmap is ignored. If avatar.jpg cannot be opened, the error is printed and nothing
     * is uploaded.
     */
    private void saveAvatar(Bitmap bitmap) {
        if (bitmap != null) {
            String path = avatarPath();
            OutputStream outputStream;
            try {
                outputStream = new FileOutputStream(path);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                outputStream = null;
            }
            if (outputStream != null) {
                // Writes the bitmap as a quality-100 JPEG. The stream is closed whether or not
                // compression succeeded.
                boolean compressResult = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The upload is dispatched only after a successful write, so UploadProfile reads a
                // complete file. Its result goes to ProfileUpdateCallback.
                if (compressResult)
                {
                    UploadProfile uploadProfile = new UploadProfile(path, new ProfileUpdateCallback(this), null);
                    uploadProfile.dispatch();
                }
            }
        }
    }
}
