/*
 * Walks the first-run path: welcome screen, agreement dialog, slides, login choice, guest, email
 * and Weibo sign-ins, roles, channel picks and the home screen. Each screen is built from the
 * intent the previous one started, taken with nextOf. Because the activities are built separately,
 * results are passed back with receiveResult. Preference flags and the application's
 * networkWarningAccepted field decide which guide screen appears, and server state is checked
 * after each step.
 */
package com.wellatro.child.ui.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.wellatro.child.ui.guide.GuideScreensTest.nextOf;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.GridView;

import com.beibei.zaojiao.cn.R;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.wellatro.child.BackendHarness;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.content.HipuWebViewActivity;
import com.wellatro.child.ui.navibar.NavibarHomeActivity;
import com.wellatro.child.ui.settings.LoginActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppState;
import unnamed.Channel;
import unnamed.ChannelManager;
import unnamed.PrefUtil;
import unnamed.UserGuideLoginFragment;
import unnamed.UserInfo;
import unnamed.WeiboLoginTask;

/** The first launch, screen by screen, from the app icon to the home screen. */
public class FirstLaunchTest extends BackendHarness {

    @Before
    public void freshProcess() throws Exception {
        // Each test is a fresh install: the channel store singleton of an earlier test is dropped.
        Field instance = ChannelManager.class.getDeclaredField("instance");
        // The field is static, so set(null, null) clears it; renaming it would make every test
        // here fail with NoSuchFieldException.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static String toast() {
        // App toasts use a custom layout, so the text is read from its toastTxt view; this throws
        // if no toast was shown.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastTxt)).getText().toString();
    }

    /** The guide's login choice, the slides already seen, once its button is shown. */
    private static UserGuideActivity loginChoice(int button) throws Exception {
        // Both flags are set before the guide is built, because with either unset it shows the
        // agreement dialog or the slides instead.
        HipuApplication.getInstance().networkWarningAccepted = true;
        PrefUtil.putBoolean("guide_slide_showed", true);
        UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class).setup().get();
        // The login buttons appear only after setup returns, so the wait must come before any
        // click.
        waitFor(() -> guide.findViewById(button) != null);
        return guide;
    }

    @Test
    public void iconOpensGuideAndFinishes() throws Exception {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The welcome screen starts the guide at once and finishes itself.
        assertEquals(UserGuideActivity.class.getName(), nextOf(UserGuideActivity.class).getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void agreementLeadsToSlidesOnce() throws Exception {
        UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The right button accepts: it stores the preference, sets the application field, starts
        // the slides and finishes the guide.
        dialog.findViewById(R.id.txv_right_btn).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(PrefUtil.getBoolean("Network_Connection_Warning", false));
        assertTrue(HipuApplication.getInstance().networkWarningAccepted);
        nextOf(UserGuideSlideActivity.class);
        assertTrue(guide.isFinishing());

        Activity slides = Robolectric.buildActivity(UserGuideSlideActivity.class).setup().get();
        // btnStart records that the slides were seen and returns to the guide, so they show only
        // once.
        slides.findViewById(R.id.btnStart).performClick();
        assertTrue(PrefUtil.getBoolean("guide_slide_showed", false));
        nextOf(UserGuideActivity.class);
        assertTrue(slides.isFinishing());
    }

    @Test
    public void refusingAgreementEnds() throws Exception {
        UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class).setup().get();
        // The left button refuses: the guide finishes and no acceptance is stored.
        ShadowDialog.getLatestDialog().findViewById(R.id.txv_left_btn).performClick();
        assertTrue(guide.isFinishing());
        assertFalse(PrefUtil.getBoolean("Network_Connection_Warning", false));
    }

    @Test
    public void guestLoginRolesChannelsHome() throws Exception {
        UserGuideActivity guide = loginChoice(R.id.btnGuestLogin);
        // A guest click creates a server account named with the HG_ prefix and stores it as the
        // current user.
        guide.findViewById(R.id.btnGuestLogin).performClick();

        Intent recommend = nextOf(UserGuideAppRecommandedActivity.class);
        String name = AppState.getInstance().getUserInfo().userName;
        // The name is passed as the failure message so a wrong prefix shows the actual value.
        assertTrue(name, name.startsWith("HG_"));
        assertTrue(server.store.users.containsKey(name));
        Activity rec = Robolectric.buildActivity(UserGuideAppRecommandedActivity.class, recommend).setup().get();
        rec.findViewById(R.id.btn_start).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(rec).getResultCode());
        // The guide moves on to the roles screen only after it receives RESULT_OK for the
        // recommend screen.
        shadowOf(guide).receiveResult(recommend, Activity.RESULT_OK, null);

        Intent rolesIntent = nextOf(UserGuideRolesActivity.class);
        UserGuideRolesActivity roles = Robolectric.buildActivity(UserGuideRolesActivity.class, rolesIntent).setup().get();
        // Next with no role chosen stays put and shows the no_role_select_tip toast.
        roles.findViewById(R.id.btnNext).performClick();
        assertEquals(roles.getString(R.string.no_role_select_tip), toast());
        GridView grid = (GridView) roles.findViewById(R.id.gridview);
        // Item 7 is picked by its child view, position and id.
        grid.performItemClick(grid.getChildAt(7), 7, 7);
        roles.findViewById(R.id.btnNext).performClick();

        Intent addIntent = nextOf(UserGuideAddChannelActivity.class);
        UserGuideAddChannelActivity add = Robolectric.buildActivity(UserGuideAddChannelActivity.class, addIntent).setup().get();
        // The channel screen opens with at least three channels already chosen.
        assertTrue(add.selectedCount >= 3);
        add.findViewById(R.id.btnNext).performClick();
        nextOf(NavibarHomeActivity.class);
        assertTrue(PrefUtil.getBoolean("login_finished", false));
        // the app takes the new account's list: the default groups and the local channel, then the picks
        List<String> ids = new ArrayList<String>();
        for (Channel c : ChannelManager.getInstance().getSubscribedChannels()) {
            ids.add(c.id);
        }
        assertEquals(server.store.users.get(name).channels, ids);
        assertEquals(Arrays.asList("g0", "g1", "c107"), ids.subList(0, 3));
    }

    @Test
    public void agreementLinkOpensItsPage() throws Exception {
        Robolectric.buildActivity(UserGuideActivity.class).setup();
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txv_message);
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(message);
        String url = nextOf(HipuWebViewActivity.class).getStringExtra("url");
        // The link's URL points into the APK assets, so opening the path after the asset prefix
        // proves the page is bundled; a missing file throws IOException.
        RuntimeEnvironment.getApplication().getAssets().open(url.substring("file:///android_asset/".length())).close();
    }

    @Test
    public void guideEmailLoginResultReachesLoginChoice() throws Exception {
        UserGuideActivity guide = loginChoice(R.id.btnWellatroLogin);
        // The progress bar is hidden both before the email login and after its result is handled.
        assertEquals(View.GONE, guide.findViewById(R.id.progressBar).getVisibility());
        guide.findViewById(R.id.btnWellatroLogin).performClick();
        Intent login = nextOf(LoginActivity.class);
        // The login screen is driven by GuideScreensTest's helper, and its result is then passed
        // to the guide.
        GuideScreensTest.emailLogin(login, "guide@mail.example");
        shadowOf(guide).receiveResult(login, Activity.RESULT_OK, null);
        nextOf(UserGuideAppRecommandedActivity.class);
        assertEquals(View.GONE, guide.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void knownGuestSkipsNewAccount() throws Exception {
        HipuApplication.getInstance().networkWarningAccepted = true;
        PrefUtil.putBoolean("guide_slide_showed", true);
        UserInfo guest = new UserInfo();
        // A stored user with an HG_ name counts as a known guest, so the guest click reuses it.
        guest.userId = 77;
        guest.userName = "HG_known";
        AppState.getInstance().setUserInfo(guest);
        int users = server.store.users.size();
        UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class).setup().get();
        waitFor(() -> guide.findViewById(R.id.btnGuestLogin) != null);
        guide.findViewById(R.id.btnGuestLogin).performClick();
        nextOf(UserGuideAppRecommandedActivity.class);
        // No new server account is created.
        assertEquals(users, server.store.users.size());
    }

    @Test
    public void weiboSignInKeepsTheTokenForShareAndNextStart() throws Exception {
        UserGuideActivity guide = loginChoice(R.id.btnWeiboLogin);
        guide.findViewById(R.id.btnWeiboLogin).performClick();
        // the Weibo stand-in answers "not signed in": the app's auth callback is handed a sign-in
        Field login = UserGuideLoginFragment.class.getDeclaredField("currentLogin");
        login.setAccessible(true);
        Constructor<?> callback = Class.forName("unnamed.WeiboAuthCallback").getDeclaredConstructor(WeiboLoginTask.class);
        callback.setAccessible(true);
        Bundle signedIn = new Bundle();
        signedIn.putString("access_token", "wb-token");
        signedIn.putString("expires_in", "86400");
        Object fragment = guide.getSupportFragmentManager().findFragmentById(android.R.id.content);
        ((WeiboAuthListener) callback.newInstance(login.get(fragment))).onComplete(signedIn);
        // A completed Weibo sign-in leads to the Weibo tags screen.
        nextOf(GuideWeiboTagsActivity.class);
        UserInfo saved = UserInfo.load();
        // The saved user is bound in slot 0 with a numeric uid, the token, loginType 2 and
        // thirdPartyId "sina", so share and the next start can use it.
        assertTrue(saved.isBound(0));
        assertTrue(saved.uid.matches("[0-9]+"));
        assertEquals("wb-token", saved.accessToken);
        assertEquals(2, saved.loginType);
        assertEquals("sina", saved.thirdPartyId);
    }

    @Test
    public void cancelledWeiboSignInLeavesChoiceUsable() throws Exception {
        UserGuideActivity guide = loginChoice(R.id.btnWeiboLogin);
        guide.findViewById(R.id.btnWeiboLogin).performClick();
        // Idling the main looper for a second lets the unanswered sign-in settle; afterwards the
        // choice screen stays open with no spinner and no toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, guide.findViewById(R.id.progressBar).getVisibility());
        assertFalse(guide.isFinishing());
        assertNull(ShadowToast.getLatestToast());
    }
}
