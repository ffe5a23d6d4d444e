/*
 * Tests the guide's other screens with Robolectric against the harness's test server. The
 * freshProcess step clears the ChannelManager singleton before each test, so channel state does
 * not leak between tests. Helpers find views by exact text, wait for a started activity of a given
 * class, and sign a user in. Sign-in happens either directly through AppState, or through the real
 * LoginActivity with a backend user created first. Screens that return results are checked through
 * their shadow's result code and intent. Started child screens are answered by passing their
 * intents back with receiveResult.
 */
package com.wellatro.child.ui.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.BackendHarness;
import com.wellatro.child.ui.settings.LoginActivity;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppState;
import unnamed.ChannelManager;
import unnamed.RegisterResponse;
import unnamed.UserInfo;

/** The guide's other screens: warning and shortcut dialogs, gear view, role picking, Weibo page, logins. */
public class GuideScreensTest extends BackendHarness {

    @Before
    public void freshProcess() throws Exception {
        // Each test is a fresh install: the channel store singleton of an earlier test is dropped.
        Field instance = ChannelManager.class.getDeclaredField("instance");
        // The field is private, so it is made accessible first. It is static, so it is set with a
        // null receiver.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The next started activity of this type (the ones started before it are skipped). */
    static Intent nextOf(Class<?> type) throws Exception {
        // A one-element array lets the lambda hand back the intent it found, since it cannot
        // assign to a local variable.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Each poll advances the main looper by 50 ms so that posted startActivity calls can
            // run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Intents of other classes are removed from the queue as the loop passes them. Later
            // calls will not see those intents again.
            while (i != null && !i.getComponent().getClassName().equals(type.getName())) {
                i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            found[0] = i;
            return i != null;
        });
        return found[0];
    }

    private static View withText(View v, String text) {
        // Any TextView or subclass matches, but only on its exact full text. The search is
        // depth-first and returns null when nothing matches, so click would then throw a
        // NullPointerException.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void click(Activity a, String text) {
        withText(a.getWindow().getDecorView(), text).performClick();
    }

    /** A user of the backend replacement, signed in through the app's own e-mail login screen. */
    static void emailLogin(Intent started, String name) throws Exception {
        // The store holds RegisterResponse.encodePassword(name, "pw123456"), but the plain
        // password is typed into the screen. The login therefore succeeds only if the app applies
        // the same encoding before it checks.
        server.store.createUser(name, RegisterResponse.encodePassword(name, "pw123456"), false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(name);
        ((EditText) login.findViewById(R.id.password)).setText("pw123456");
        login.findViewById(R.id.btnLogin).performClick();
        // The login runs asynchronously. The test waits until the screen finishes itself and then
        // requires RESULT_OK.
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    private static void signIn(String name) throws Exception {
        // The password "x" is never typed here: the session cookie alone signs this user in.
        backend.Store.User u = server.store.createUser(name, "x", false);
        UserInfo info = new UserInfo();
        info.userId = u.id;
        info.userName = name;
        info.nickName = u.nickname;
        info.loginType = 1;
        info.type = 1;
        AppState.getInstance().setUserInfo(info);
        AppState.getInstance().setCookie("JSESSIONID=" + server.store.newSession(u));
    }

    @Test
    public void networkWarningScreenKeepsBackAndAnswers() {
        Activity warning = Robolectric.buildActivity(NetworkWarningActivity.class).setup().get();
        // onKeyDown returns true for BACK, which means the key was consumed. The screen stays
        // open.
        assertTrue(warning.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(warning.isFinishing());
        // "Continue" answers RESULT_OK and "Quit" answers RESULT_CANCELED. These are the results
        // the video player reads.
        click(warning, "继续");
        assertEquals(Activity.RESULT_OK, shadowOf(warning).getResultCode());
        assertTrue(warning.isFinishing());
        Activity quit = Robolectric.buildActivity(NetworkWarningActivity.class).setup().get();
        click(quit, "退出");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(quit).getResultCode());
    }

    @Test
    public void shortcutDialogKeepsBackAndAnswers() {
        Activity dialog = Robolectric.buildActivity(CreateShortcutActivity.class).setup().get();
        // Like the warning screen, this dialog swallows BACK. "OK" answers RESULT_OK, while
        // "Cancel" answers RESULT_CANCELED and finishes.
        assertTrue(dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        click(dialog, "确定");
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        Activity cancel = Robolectric.buildActivity(CreateShortcutActivity.class).setup().get();
        click(cancel, "取消");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancel).getResultCode());
        assertTrue(cancel.isFinishing());
    }

    @Test
    public void gearsTurnWhileAttached() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GuideGearAnimation gears = new GuideGearAnimation(host);
        host.setContentView(gears);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // While attached, the gears reach 15 after 300 ms. After removal they reach only 20 over
        // the next 500 ms, less than the attached pace, which shows that detaching stops the
        // turning.
        assertEquals(15, GuideGearAnimation.getRotationAngle(gears));
        ((ViewGroup) gears.getParent()).removeView(gears);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(20, GuideGearAnimation.getRotationAngle(gears));
    }

    @Test
    public void pickChannelsByRoleSubscribes() throws Exception {
        signIn("rolepicker");
        PickChannelByRoleActivity pick = Robolectric.buildActivity(PickChannelByRoleActivity.class).setup().get();
        TextView number = (TextView) pick.findViewById(R.id.txv_role_number);
        // "7/7" appears once the role's channels have loaded into the grid.
        waitFor(() -> number.getText().toString().equals("7/7"));
        GridView grid = (GridView) pick.findViewById(R.id.gdv_channel_list);
        int before = server.store.users.get("rolepicker").channels.size();
        int free = -1;
        // The loop stops at the first grid channel the user is not already subscribed to. If every
        // channel were subscribed, free would stay -1.
        for (int i = 0; i < grid.getCount() && free < 0; i++) {
            if (!server.store.users.get("rolepicker").channels.contains(((unnamed.Channel) grid.getItemAtPosition(i)).id)) {
                free = i;
            }
        }
        grid.performItemClick(grid.getChildAt(free), free, free);
        pick.findViewById(R.id.btn_finish).performClick();
        waitFor(pick::isFinishing);
        // Finishing adds exactly the one picked channel to the user's server-side list.
        assertEquals(before + 1, server.store.users.get("rolepicker").channels.size());
    }

    @Test
    public void weiboPageWaitsForGuideChannels() throws Exception {
        signIn("weibofan");
        // The avatar URL points at the test server, so loading it does not reach the network.
        AppState.getInstance().getUserInfo().profileImageUrl = server.getBaseUrl() + "image.php?url=red";
        GuideWeiboTagsActivity page = Robolectric.buildActivity(GuideWeiboTagsActivity.class).setup().get();
        assertEquals(AppState.getInstance().getUserInfo().nickName,
                ((TextView) page.findViewById(R.id.txtWeiboName)).getText().toString());
        waitFor(() -> page.bindFinished);
        // Three seconds of main-looper time let delayed work run before the add-channel screen is
        // looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent add = nextOf(UserGuideAddChannelActivity.class);
        assertTrue(AppState.getInstance().guideChannels.size() > 1);
        // Returning OK from the add-channel screen makes the page answer OK and close.
        shadowOf(page).receiveResult(add, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }

    @Test
    public void loginScreenEmailLoginChangesAccount() throws Exception {
        Activity screen = Robolectric.buildActivity(NormalLoginActivity.class).setup().get();
        click(screen, "账号登录");
        // nextOf skips any other screens started first.
        Intent started = nextOf(LoginActivity.class);
        emailLogin(started, "reader@mail.example");
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, null);
        // Besides closing, the screen reports AccountChanged, and the signed-in user name becomes
        // the e-mail used.
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("AccountChanged", false));
        assertEquals("reader@mail.example", AppState.getInstance().getUserInfo().userName);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void commentLoginEmailLoginFromComment() throws Exception {
        Activity screen = Robolectric.buildActivity(CommentLoginActivity.class).setup().get();
        click(screen, "账号登录");
        Intent started = nextOf(LoginActivity.class);
        // Started from the comment login, LoginActivity gets "from" = "comment".
        assertEquals("comment", started.getStringExtra("from"));
        emailLogin(started, "commenter@mail.example");
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("AccountChanged", false));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void leavingRolePickWithSelectionAsksFirst() throws Exception {
        signIn("undecided");
        PickChannelByRoleActivity pick = Robolectric.buildActivity(PickChannelByRoleActivity.class).setup().get();
        TextView number = (TextView) pick.findViewById(R.id.txv_role_number);
        waitFor(() -> number.getText().toString().equals("7/7"));
        GridView grid = (GridView) pick.findViewById(R.id.gdv_channel_list);
        // Every selection is cleared first, so the single click below leaves exactly one channel
        // selected.
        for (int i = 0; i < grid.getCount(); i++) {
            ((unnamed.Channel) grid.getItemAtPosition(i)).selected = false;
        }
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // With a selection, BACK asks first. The left button keeps the screen open, and the right
        // button leaves it.
        pick.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.txv_left_btn).performClick();
        assertFalse(pick.isFinishing());
        pick.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.txv_right_btn).performClick();
        assertTrue(pick.isFinishing());
    }

    @Test
    public void appOfferDownloadsOnlyWhenChecked() {
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        Activity declined = Robolectric.buildActivity(UserGuideAppRecommandedActivity.class).setup().get();
        // The checkbox starts checked, so this click unchecks it and the start button sends no
        // download.
        declined.findViewById(R.id.chkboxView).performClick();
        declined.findViewById(R.id.btn_start).performClick();
        assertEquals(0, shadowOf(downloads).getRequestCount());
        assertEquals(Activity.RESULT_OK, shadowOf(declined).getResultCode());
        Activity accepted = Robolectric.buildActivity(UserGuideAppRecommandedActivity.class).setup().get();
        accepted.findViewById(R.id.btn_start).performClick();
        // The request count is shared by both screens. It is 1 here because the declined screen
        // added none.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertTrue(accepted.isFinishing());
    }
}
