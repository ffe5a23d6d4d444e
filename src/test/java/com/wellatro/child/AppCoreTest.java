/*
 * Checks the application itself under Robolectric against the backend replacement. It covers the
 * receiver and repeating alarm set up at start, connectivity tracking, when images load, the night
 * overlay, the relogin broadcast, the Wi-Fi tip dialog and the toasts chosen for error codes.
 * setNetwork drives every network case by replacing the shadow ConnectivityManager's networks and
 * broadcasting the change, so the app's own receiver updates its state.
 */
package com.wellatro.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.guide.UserGuideActivity;
import com.wellatro.child.ui.settings.AboutActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import unnamed.ConnectivityReceiver;
import unnamed.NetworkUtil;
import unnamed.PrefUtil;
import unnamed.ToastUtil;

/** The application's own start, network state, base screens, toasts. */
public class AppCoreTest extends BackendHarness {

    private static HipuApplication app() {
        return HipuApplication.getInstance();
    }

    private static void setNetwork(int type, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Builds a NetworkInfo whose detailed and coarse states both match the connected flag, so
        // either kind of check in the app gets the same answer.
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).addNetwork(ShadowNetwork.newInstance(type), info);
        // A disconnected network leaves no active network info, which is what the platform reports
        // when nothing is up.
        shadowOf(cm).setActiveNetworkInfo(connected ? info : null);
        // The broadcast reaches the app's registered ConnectivityReceiver, and idling the main
        // looper makes it run before the caller's assertions.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void applicationStartsAndSchedulesItsWork() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof HipuApplication);
        assertTrue(shadowOf(app()).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver instanceof ConnectivityReceiver));
        AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        assertNotNull(alarm);
        // The repeating alarm fires every ten hours: 10 * 3600 * 1000 = 36,000,000 ms.
        assertEquals(10 * 3600 * 1000L, alarm.interval);
        // The alarm's PendingIntent must start HipuService with service_type 80. If the extra were
        // missing, the default 0 would fail the check.
        Intent service = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(HipuService.class.getName(), service.getComponent().getClassName());
        assertEquals(80, service.getIntExtra("service_type", 0));
    }

    @Test
    public void connectivityIsTracked() {
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        assertTrue(app().isConnected());
        assertEquals(ConnectivityManager.TYPE_WIFI, app().getNetworkType());
        // On Wi-Fi the operator name is the text WIFI; once disconnected it is the empty string.
        assertEquals("WIFI", app().getOperatorName());
        setNetwork(ConnectivityManager.TYPE_MOBILE, false);
        assertFalse(app().isConnected());
        assertEquals("", app().getOperatorName());
    }

    @Test
    public void imagesLoadByTheSetting() {
        setNetwork(ConnectivityManager.TYPE_MOBILE, true);
        // On mobile data only setting 1 lets images load. On Wi-Fi they load even with setting 2
        // still in place.
        app().loadingImage = 0;
        assertFalse(NetworkUtil.isWifiAvailable());
        app().loadingImage = 1;
        assertTrue(NetworkUtil.isWifiAvailable());
        app().loadingImage = 2;
        assertFalse(NetworkUtil.isWifiAvailable());
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        assertTrue(NetworkUtil.isWifiAvailable());
    }

    @Test
    public void nightScreenIsDimmed() {
        app().nightMode = true;
        // nightMode is set before the activity is built, so its setup adds the dimming overlay as
        // the decor view's last child.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ViewGroup decor = (ViewGroup) about.getWindow().getDecorView();
        android.view.View last = decor.getChildAt(decor.getChildCount() - 1);
        assertEquals(0x5B000000, ((android.graphics.drawable.ColorDrawable) last.getBackground()).getColor());
    }

    @Test
    public void reloginBroadcastOpensGuide() {
        // An activity is running when the broadcast goes out; the test expects the guide to be
        // started with the relogin extra set.
        Robolectric.buildActivity(AboutActivity.class).setup();
        HipuApplication.notifyLoginAgain(app());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(UserGuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("relogin", false));
    }

    @Test
    public void wifiTipOnMobileDataTurnsOnNoImageMode() {
        Robolectric.buildActivity(AboutActivity.class).setup();
        // Going from Wi-Fi to mobile data is the change that brings up the tip dialog.
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        setNetwork(ConnectivityManager.TYPE_MOBILE, true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((CheckBox) dialog.findViewById(R.id.checkBox)).setChecked(true);
        // Ticking the box and pressing the positive button must set image setting 2 both in memory
        // and in preferences, and keep the tip from showing again.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, app().loadingImage);
        assertEquals(2, PrefUtil.getInt("loading_image", 1));
        assertTrue(PrefUtil.getBoolean("dont_show_wifi_tip", false));
    }

    private static String latestToastText() {
        Toast toast = ShadowToast.getLatestToast();
        return ((TextView) toast.getView().findViewById(R.id.toastTxt)).getText().toString();
    }

    @Test
    public void errorCodesPickTheirToast() {
        // 701 and 704 each have their own message; any other code, such as 500, falls to the
        // generic failure text.
        ToastUtil.showErrorCodeToast(701);
        assertEquals(app().getString(R.string.network_timeout), latestToastText());
        ToastUtil.showErrorCodeToast(704);
        assertEquals(app().getString(R.string.network_error_retry), latestToastText());
        ToastUtil.showErrorCodeToast(500);
        assertEquals(app().getString(R.string.operation_fail), latestToastText());
        int shown = ShadowToast.shownToastCount();
        // An empty text shows no toast, so the shown count stays the same.
        ToastUtil.showToast("", true);
        assertEquals(shown, ShadowToast.shownToastCount());
    }
}
