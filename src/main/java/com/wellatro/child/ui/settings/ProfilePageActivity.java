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

/**
 * Profile screen: shows the current user's avatar and nickname, and handles avatar change,
 * nickname edit and sign-off.
 */
public class ProfilePageActivity extends HipuBaseActivity implements ActionBarListener {
    TextView nicknameText = null;
    public ImageView avatarView = null;
    Button signOffButton = null;
    boolean avatarUploading = false;
    boolean avatarChanged = false;
    WeiboLoginTask resultHandler = null;

    /**
     * Static forwarders let separate listener and runnable classes call this activity's private
     * methods.
     */
    public static void signOffFrom(ProfilePageActivity paramProfilePageActivity) {
        paramProfilePageActivity.clearLoginState();
    }

    public static void saveAvatarOf(ProfilePageActivity paramProfilePageActivity, Bitmap paramBitmap) {
        paramProfilePageActivity.saveAvatar(paramBitmap);
    }

    public static String avatarCachePathOf(ProfilePageActivity paramProfilePageActivity) {
        return paramProfilePageActivity.avatarCachePath();
    }

    /**
     * Sign-off drops the current user and resets app state, then starts a fresh sync. Sync is
     * started last so that it runs only after documents, favorites, channels and sync state have
     * been cleared.
     */
    private void clearLoginState() {
        AppState.getInstance().clearSession();
        AppState.resetInstance();
        // Marks login as not finished so the app treats the next launch as signed out.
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
        HipuApplication.getInstance().runSyncTask();
    }

    /**
     * Camera capture target (request 34567). After capture, this same path is passed to the crop
     * screen.
     */
    private String avatarCachePath() {
        return cacheDirPath() + "/avatar_cache.jpg";
    }

    /**
     * The cropped avatar is written here by saveAvatar. loadAvatar falls back to this file when no
     * cached copy of the profile URL exists.
     */
    private String avatarPath() {
        return cacheDirPath() + "/avatar.jpg";
    }

    // Uses the external cache unless external storage is unavailable.
    private String cacheDirPath() {
        // On API 9 and above, the internal cache is used only when external storage is both
        // unmounted and removable. Otherwise the external cache is used.
        if (Build.VERSION.SDK_INT >= 9) {
            if (!("mounted".equals(Environment.getExternalStorageState())) && (Environment.isExternalStorageRemovable())) {
                return getCacheDir().getPath();
            }
            return getExternalCacheDir().getPath();
        }
        if ("mounted".equals(Environment.getExternalStorageState())) {
            return getExternalCacheDir().getPath();
        }
        return getCacheDir().getPath();
    }

    @Override
    public void onSwipeBack() {
        onBack(null);
    }

    @Override
    public void onSwipeForward() {
    }

    @Override
    public void onSwipeCancel() {
    }

    /**
     * Asks the crop screen for a square 180x180 image returned inline as "data". The result comes
     * back under request code 45678.
     */
    private void cropImage(String paramString) {
        Intent localIntent = new Intent(this, CropImage.class);
        localIntent.putExtra("image-path", paramString);
        localIntent.putExtra("scale", true);
        localIntent.putExtra("aspectX", 1);
        localIntent.putExtra("aspectY", 1);
        localIntent.putExtra("outputX", 180);
        localIntent.putExtra("outputY", 180);
        localIntent.putExtra("return-data", true);
        startActivityForResult(localIntent, 45678);
    }

    private void loadAvatar() {
        UserInfo localUserInfo = AppState.getInstance().getUserInfo();
        // With no profile URL, a default image is shown, with a separate drawable for the isXiaomi
        // build.
        if (TextUtils.isEmpty(localUserInfo.profileImageUrl)) {
            if (PushConfig.isXiaomiBuild)
                this.avatarView.setImageResource(R.drawable.profile_xiaomi_default);
            else
                this.avatarView.setImageResource(R.drawable.profile_default);
        } else {
            String str = CacheUtils.getCachePath(localUserInfo.profileImageUrl, 0);
            File localFile = new File(str);
            Bitmap localBitmap;
            // Tries the cached copy of the profile URL first, then the locally saved avatar. If
            // neither file exists, the current image is left unchanged.
            try {
                if (localFile.exists())
                    localBitmap = BitmapFactory.decodeFile(str);
                else {
                    localFile = new File(avatarPath());
                    if (localFile.exists())
                        localBitmap = BitmapFactory.decodeFile(avatarPath());
                    else
                        localBitmap = null;
                }
                if (localBitmap == null)
                    return;
            } catch (Exception e) {
                localFile.delete();
                return;
            }
            Bitmap localBitmap2 = ImageUtil.createAvatarBitmap(localBitmap);
            this.avatarView.setImageBitmap(localBitmap2);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent paramIntent) {
        // Request codes: 32973 goes to the Weibo login helper, 23456 is a gallery pick, 34567 is a
        // camera capture, and 45678 is a crop result. A resultCode of -1 is RESULT_OK.
        if ((requestCode == 32973) && (this.resultHandler != null))
            this.resultHandler.onActivityResult(requestCode, resultCode, paramIntent);
        else if ((requestCode == 23456) && (resultCode == -1)) {
            if (paramIntent != null) {
                Uri localUri = paramIntent.getData();
                if (localUri != null) {
                    // Resolves the picked content Uri to a file path through the "_data" column,
                    // because the crop screen takes a path.
                    String[] arrayOfString = { "_data" };
                    Cursor localCursor = getContentResolver().query(localUri, arrayOfString, null, null, null);
                    if (localCursor != null) {
                        int i = localCursor.getColumnIndex("_data");
                        if (i != -1)
                            if (localCursor.moveToFirst()) {
                                String str = localCursor.getString(i);
                                localCursor.close();
                                cropImage(str);
                            }
                    }
                }
            }
        } else {
            if ((requestCode == 34567) && (resultCode == -1))
                cropImage(avatarCachePath());
            if ((requestCode == 45678) && (resultCode == -1)) {
                // The cropped bitmap is applied on a short delayed post instead of inline inside
                // the result callback.
                Bitmap localBitmap = (Bitmap) paramIntent.getParcelableExtra("data");
                if (localBitmap != null)
                    new Handler().postDelayed(new SetAvatarRunnable(this, localBitmap), 10L);
            }
        }
    }

    public void onBack(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The exit slides to the right; the enter animation is 0.
        super.onBackPressed();
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    public void onChangeAvatar(View view) {
        ChoiceDialogBuilder localDialogBuilder = new ChoiceDialogBuilder();
        localDialogBuilder.setItems(getString(R.string.device_gallery), getString(R.string.device_camera), getString(R.string.cancel));
        localDialogBuilder.setListener(new AvatarSourceClickListener(this));
        localDialogBuilder.create(this).show();
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        // pageName is set before super.onCreate, presumably so the base class can read it there.
        pageName = "uiProfileV1";
        super.onCreate(paramBundle);
        // The decor background is painted to match the navigation bar only when the status bar was
        // actually made transparent.
        if (nightMode) {
            if (HipuApplication.setStatusBarTransparent(this, false))
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.navi_bar_bg_nt));
        } else if (HipuApplication.setStatusBarTransparent(this, true))
            getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.navi_bar_bg));

        if (HipuApplication.getInstance().nightMode)
            setContentView(R.layout.profile_page_layout_night);
        else
            setContentView(R.layout.profile_page_layout);

        nicknameText= (TextView) findViewById(R.id.nickname);
        avatarView = (ImageView) findViewById(R.id.profile_img);
        signOffButton = (Button) findViewById(R.id.btnSignOff);
        Analytics.logEvent("pageProfile");
        // isXiaomi builds never show sign-off. onResume reapplies this on every return.
        if (PushConfig.isXiaomiBuild)
            signOffButton.setVisibility(View.GONE);
    }

    public void onEditNickname(View view) {
        startActivity(new Intent(this, NicknameEditActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
        Analytics.logEvent(this, "editNickname");
    }

    public void onFavorite(View view) {
        Intent localIntent = new Intent(this, FavoriteSearchActivity.class);
        String str = UUID.randomUUID().toString();
        startActivity(localIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
        Analytics.logEvent(this, "showFavorite");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (PushConfig.isXiaomiBuild)
            signOffButton.setVisibility(View.GONE);
        else
            signOffButton.setVisibility(View.VISIBLE);
        // Reloads the avatar and nickname on each resume so edits made in other screens show up.
        refreshProfile();
    }

    private void refreshProfile() {
        loadAvatar();
        showNickname();
    }

    private void showNickname() {
        UserInfo localUserInfo = AppState.getInstance().getUserInfo();
        nicknameText.setText(localUserInfo.nickName
);
    }

    public void onSignOff(View view) {
        // Sign-off goes through a confirmation dialog. Only the positive button, through
        // ExitConfirmListener, proceeds.
        AlertDialog localAlertDialog = new AlertDialog.Builder(this).setTitle(R.string.signoff).setMessage(R.string.signoff_confirm).setNegativeButton(R.string.cancel, new DismissDialogListener2(this)).setPositiveButton(R.string.signoff, new ExitConfirmListener(this)).create();
        localAlertDialog.show();
    }

    /**
     * Writes the bitmap as JPEG at quality 100 to avatarPath(). The upload is dispatched only if
     * compression succeeded. A null bitmap or an unopenable file does nothing.
     */
    private void saveAvatar(Bitmap paramBitmap) {
        if (paramBitmap != null) {
            String str = avatarPath();
            OutputStream localOutputStream;
            try {
                localOutputStream = new FileOutputStream(str);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                localOutputStream = null;
            }
            if (localOutputStream != null) {
                boolean compressResult = paramBitmap.compress(Bitmap.CompressFormat.JPEG, 100, localOutputStream);
                try {
                    localOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (compressResult)
                {
                    UploadProfile uploadProfile = new UploadProfile(str, new ProfileUpdateCallback(this), null);
                    uploadProfile.dispatch();
                }
            }
        }
    }
}
