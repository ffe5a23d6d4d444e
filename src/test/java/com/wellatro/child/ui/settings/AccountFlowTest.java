/*
 * Robolectric tests that drive the account screens against the backend server that BackendHarness
 * provides, and check each outcome both in the app's user info and in the server's store. Every
 * test starts from a reset AppState, and most first sign in as a guest. Work that finishes off the
 * main thread is awaited with waitFor polling a condition, while tasks posted to the main looper
 * are run with idle. The static helpers signInAsGuest, user and toast are also imported by
 * FeedbackAndMessagesTest.
 */
package com.wellatro.child.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.os.Looper;
import android.widget.EditText;

import backend.BackendServer;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.BackendHarness;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.guide.NormalLoginActivity;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppState;
import unnamed.GuestLoginTask;
import unnamed.UserInfo;

/** Registering, signing off and in again, resetting a password, editing the profile. */
public class AccountFlowTest extends BackendHarness {

    /**
     * Runs before every test so that user info or a cookie from an earlier test does not carry
     * into the next.
     */
    @Before
    public void freshState() {
        AppState.resetInstance();
    }

    /** The app is started (its start-up work runs on the first screen), then a guest signs in. */
    static void signInAsGuest() throws Exception {
        Robolectric.buildActivity(AboutActivity.class).setup();
        // Runs the tasks that start-up posted to the main looper before the guest login is
        // dispatched.
        shadowOf(Looper.getMainLooper()).idle();
        // The login completes asynchronously, so the wait below polls until the stored user name
        // has the "HG_" prefix that a guest account receives in these tests.
        new GuestLoginTask(null).dispatch();
        waitFor(() -> AppState.getInstance().getUserInfo().userName != null
                && AppState.getInstance().getUserInfo().userName.startsWith("HG_"));
    }

    /**
     * Reads AppState afresh on every call, so each assertion sees the user info held at that
     * moment rather than an object captured earlier.
     */
    static UserInfo user() {
        return AppState.getInstance().getUserInfo();
    }

    /**
     * Assumes the view with this id is an EditText; any other view type throws ClassCastException.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void registerByEmailSignOffAndSignInAgain() throws Exception {
        signInAsGuest();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.email, "mum@example.com");
        type(register, R.id.password, "secret1");
        register.findViewById(R.id.btnRegister).performClick();
        // Registration answers asynchronously, and the screen finishes itself only after success,
        // so the test waits for that.
        waitFor(register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertEquals("mum@example.com", user().userName);
        // The server's store keys users by user name, which here is the email, and the account
        // must be stored as a full account rather than a guest.
        assertFalse(server.store.users.get("mum@example.com").guest);

        ProfilePageActivity profile = Robolectric.buildActivity(ProfilePageActivity.class).setup().get();
        // Sign-off asks for confirmation first; it takes effect only after the dialog's positive
        // button is clicked and the looper is idled.
        profile.findViewById(R.id.btnSignOff).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(profile.isFinishing());
        assertEquals(null, AppState.getInstance().getCookie());
        assertEquals(null, user().userName);
        // The app closes; the home screen hands over to the guide, where one signs in again.
        assertTrue(HipuApplication.getInstance().isPushPaused());
        // The flag is cleared by hand before signing in again, so the login that follows starts
        // with push unpaused.
        HipuApplication.getInstance().setPushPaused(false);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText password = (EditText) login.findViewById(R.id.password);
        type(login, R.id.email, "mum@example.com");
        password.setText("wrong12");
        login.findViewById(R.id.btnLogin).performClick();
        // The incorrect-password error is set only once the login attempt returns, so the test
        // polls the field for it.
        waitFor(() -> password.getError() != null);
        assertEquals(login.getString(R.string.error_incorrect_password), password.getError().toString());
        assertFalse(login.isFinishing());

        password.setText("secret1");
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The signed-in user id must equal the server's id for that email, which shows the sign-in
        // reached the registered account.
        assertEquals(server.store.users.get("mum@example.com").id, user().userId);
    }

    @Test
    public void registerByMobileSignInAndResetPasswordByCode() throws Exception {
        // No guest sign-in happens first; mobile registration starts from the reset state.
        MobileRegisterActivity register = Robolectric.buildActivity(MobileRegisterActivity.class).setup().get();
        type(register, R.id.mobile, "13800000001");
        type(register, R.id.password, "abc123");
        register.findViewById(R.id.btnRegister).performClick();
        // The first click requests a verification code, and the code field appears only after that
        // request returns.
        waitFor(() -> register.findViewById(R.id.code) != null);
        // The store keys codes by the number with the 86 prefix, so "13800000001" is looked up as
        // "8613800000001", and element 0 is the code that was sent.
        type(register, R.id.code, server.store.verifyCodes.get("8613800000001")[0]);
        // the password goes in the request's body, not in its address
        Field routes = BackendServer.class.getDeclaredField("routes");
        routes.setAccessible(true);
        BackendServer.Route registerRoute = ((Map<String, BackendServer.Route>) routes.get(server)).get("user/register-mobile");
        List<String> bodies = new ArrayList<String>();
        server.route("user/register-mobile", req -> {
            bodies.add(new String(req.body, StandardCharsets.UTF_8));
            return registerRoute.handle(req);
        });
        register.findViewById(R.id.btnRegister).performClick();
        waitFor(register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertTrue(bodies.get(0).contains("password="));
        int id = server.store.users.get("8613800000001").id;
        assertEquals(id, user().userId);
        // the saved account keeps the password the server took, for the next start's re-login
        assertEquals(server.store.users.get("8613800000001").password, UserInfo.load().credential);

        // The controller is kept so that the login screen's pause and resume can be driven later.
        ActivityController<MobileLoginAcivity> controller = Robolectric.buildActivity(MobileLoginAcivity.class).setup();
        MobileLoginAcivity login = controller.get();
        login.findViewById(R.id.txtForgetPwd).performClick();
        // Forget-password starts the reset screen for a result, and the captured intent is used
        // both to build that screen and to return its result.
        Intent started = shadowOf(login).getNextStartedActivityForResult().intent;
        MobileResetPasswordActivity reset = Robolectric.buildActivity(MobileResetPasswordActivity.class, started).setup().get();
        type(reset, R.id.mobile, "13800000001");
        reset.findViewById(R.id.btnNext).performClick();
        waitFor(() -> reset.findViewById(R.id.code) != null);
        type(reset, R.id.code, server.store.verifyCodes.get("8613800000001")[0]);
        type(reset, R.id.password, "new456");
        reset.findViewById(R.id.btnRegister).performClick();
        waitFor(reset::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());

        // The result is delivered between pause and resume, matching Android's order of calling
        // onActivityResult before onResume.
        controller.pause();
        shadowOf(login).receiveResult(started, Activity.RESULT_OK, shadowOf(reset).getResultIntent());
        controller.resume();
        // The reset's result hands the number back, and it is filled in as typed, without the 86
        // prefix.
        assertEquals("13800000001", ((EditText) login.findViewById(R.id.mobile)).getText().toString());
        type(login, R.id.password, "new456");
        login.findViewById(R.id.btnLogin).performClick();
        // the user steps away and back while the sign-in is under way
        controller.pause().resume();
        // The sign-in must still complete after the screen has been paused and resumed.
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The same id as at registration shows that the password reset kept the account.
        assertEquals(id, user().userId);
    }

    @Test
    public void changeNicknameAndAvatar() throws Exception {
        signInAsGuest();
        NicknameEditActivity edit = Robolectric.buildActivity(NicknameEditActivity.class).setup().get();
        type(edit, R.id.nickname, "小明妈妈");
        // The save handler is called directly with a null view instead of through a click.
        edit.onSave(null);
        waitFor(edit::isFinishing);
        assertEquals("小明妈妈", user().nickName);
        // The change must reach the server's record under the current user name, not only the
        // local user info.
        assertEquals("小明妈妈", server.store.users.get(user().userName).nickname);

        ProfilePageActivity profile = Robolectric.buildActivity(ProfilePageActivity.class).setup().get();
        assertEquals("小明妈妈", ((TextView) profile.findViewById(R.id.nickname)).getText().toString());
        // In the avatar dialog, the item at position 1 is the choice that starts a camera intent
        // carrying EXTRA_OUTPUT.
        profile.onChangeAvatar(null);
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lsv_choices);
        shadowOf(choices).performItemClick(1);
        Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Robolectric does not run the camera, so the test writes a 300×200 JPEG to the requested
        // output path itself before reporting RESULT_OK.
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
        // The camera result makes the profile request a crop. CropImage is built from that intent,
        // and its result code and data are passed back to the profile.
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        Activity cropper = Robolectric.buildActivity(CropImage.class, crop).setup().get();
        shadowOf(profile).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // Advances the main looper's clock by 20 ms so that tasks posted with that much delay
        // after the crop can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        waitFor(() -> user().profileImageUrl != null && !user().profileImageUrl.isEmpty());
        // The upload finishes asynchronously, and the app must end up holding the same profile URL
        // that the server stored.
        assertEquals(server.store.users.get(user().userName).profileUrl, user().profileImageUrl);
    }

    @Test
    public void weiboButtonAnswersNotSignedIn() throws Exception {
        // The Weibo attempt has to fail without changing the guest sign-in, so the user id is
        // captured first and compared at the end.
        signInAsGuest();
        int before = user().userId;
        NormalLoginActivity login = Robolectric.buildActivity(NormalLoginActivity.class).setup().get();
        login.onWeiboLogin(null);
        shadowOf(Looper.getMainLooper()).idle();
        // On failure the progress bar is hidden again, the screen stays open with RESULT_CANCELED,
        // and the operation_fail text is shown in a toast.
        assertEquals(View.GONE, login.findViewById(R.id.progressBar).getVisibility());
        assertFalse(login.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
        assertEquals(login.getString(R.string.operation_fail), toast());
        assertEquals(before, user().userId);
    }

    /**
     * Returns null when no toast has been shown. Otherwise it reads the text from the toast's own
     * layout through R.id.toastTxt, so it expects a toast that uses that layout.
     */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.toastTxt)).getText().toString();
    }
}
