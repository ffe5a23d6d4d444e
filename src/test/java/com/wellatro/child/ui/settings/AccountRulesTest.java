/*
 * Checks account rules against the test backend: the hash RegisterResponse.encodePassword makes,
 * the sign-off reached from SettingsActivity, and the refusals for a taken or too-short nickname
 * and for a wrong or expired phone code. Each test starts from a reset AppState, and server-side
 * users and codes are set up directly in the backend store.
 */
package com.wellatro.child.ui.settings;

import static com.wellatro.child.ui.settings.AccountFlowTest.signInAsGuest;
import static com.wellatro.child.ui.settings.AccountFlowTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.BackendHarness;
import com.wellatro.child.HipuApplication;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppState;
import unnamed.DocumentStore;
import unnamed.LoginRequest;
import unnamed.PrefUtil;
import unnamed.RegisterResponse;
import unnamed.SyncTask;
import unnamed.UserInfo;

/** The rules the account jobs rest on: password encoding, sign-off from settings, server error codes. */
public class AccountRulesTest extends BackendHarness {

    @Before
    public void freshState() {
        // Clears the shared app state so no session or user from an earlier test carries over.
        AppState.resetInstance();
    }


    @Test
    public void passwordIsSentOnlyAsItsAccountBoundHash() {
        // The hash is 40 characters long, changes when the account name changes, is the same for
        // the same pair, and does not contain the plain password.
        String a = RegisterResponse.encodePassword("8613800000009", "abc123");
        assertEquals(40, a.length());
        assertNotEquals(a, RegisterResponse.encodePassword("8613800000008", "abc123"));
        assertEquals(a, RegisterResponse.encodePassword("8613800000009", "abc123"));
        assertFalse(a.contains("abc123"));
    }

    @Test
    public void signOffFromSettingsClearsSessionAndFavourites() throws Exception {
        // The user exists on the server with one favourite, 0D1003, before signing in.
        server.store.createUser("pa@example.com", RegisterResponse.encodePassword("pa@example.com", "secret1"), false)
                .favorites.put("0D1003", 5L);
        UserInfo info = new UserInfo();
        info.userName = "pa@example.com";
        info.password = RegisterResponse.encodePassword("pa@example.com", "secret1");
        new LoginRequest(null).login(info);
        waitFor(() -> "pa@example.com".equals(AppState.getInstance().getUserInfo().userName));
        // The sync task runs on the calling thread here, pulling the server favourites into the
        // local document store, which then holds the one doc.
        new SyncTask(new Handler(Looper.getMainLooper()), null, 1).run();
        assertEquals(1, DocumentStore.queryDocs(null, 0, 10, 1).size());

        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        s.findViewById(R.id.login_out).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the sign-off posted from the dialog's positive button.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AppState.getInstance().getCookie());
        assertNull(AppState.getInstance().getUserInfo().userName);
        assertEquals(0, DocumentStore.queryDocs(null, 0, 10, 1).size());
        // The default passed is true, so this only passes when false was actually stored.
        assertFalse(PrefUtil.getBoolean("login_finished", true));
        assertTrue(HipuApplication.getInstance().isPushPaused());
    }

    @Test
    public void nicknameTakenKeepsTheScreenOpen() throws Exception {
        // Another account already holds the nickname, so the guest's save must be refused by the
        // server.
        server.store.createUser("nick@example.com", "x", false).nickname = "豆豆妈妈";
        signInAsGuest();
        NicknameEditActivity edit = Robolectric.buildActivity(NicknameEditActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.nickname)).setText("豆豆妈妈");
        // onSave is called directly with a null view instead of through a click.
        edit.onSave(null);
        waitFor(() -> edit.getString(R.string.nickname_used).equals(toast()));
        assertFalse(edit.isFinishing());
        assertNotEquals("豆豆妈妈", AppState.getInstance().getUserInfo().nickName);
    }

    @Test
    public void nicknameTooShortNamesTheRange() throws Exception {
        NicknameEditActivity edit = Robolectric.buildActivity(NicknameEditActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.nickname)).setText("abc");
        edit.onSave(null);
        // abc has three characters, below the 4-20 range the toast must name; the toast is read at
        // once, with no waiting.
        assertTrue(toast(), toast().contains("4-20"));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void wrongAndExpiredCodesAreRefusedWithTheirMessages() throws Exception {
        MobileRegisterActivity register = Robolectric.buildActivity(MobileRegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.mobile)).setText("13800000002");
        ((EditText) register.findViewById(R.id.password)).setText("abc123");
        // The first tap requests a code and shows the code field, which the wait below looks for.
        register.findViewById(R.id.btnRegister).performClick();
        waitFor(() -> register.findViewById(R.id.code) != null);
        String code = server.store.verifyCodes.get("8613800000002")[0];
        ((EditText) register.findViewById(R.id.code)).setText(code.equals("0000") ? "1111" : "0000");
        register.findViewById(R.id.btnRegister).performClick();
        waitFor(() -> register.getString(R.string.error_mobile_code_wrong).equals(toast()));

        // Index 1 of the stored entry is set to one hour ago in milliseconds, so the correct code
        // counts as expired on the next tap.
        synchronized (server.store) {
            server.store.verifyCodes.get("8613800000002")[1] = String.valueOf(System.currentTimeMillis() - 3600 * 1000L);
        }
        ((EditText) register.findViewById(R.id.code)).setText(code);
        register.findViewById(R.id.btnRegister).performClick();
        waitFor(() -> register.getString(R.string.error_mobile_code_expired).equals(toast()));
        // After both refusals the screen stays open and no user has been created for the number.
        assertFalse(register.isFinishing());
        assertFalse(server.store.users.containsKey("8613800000002"));
    }
}
