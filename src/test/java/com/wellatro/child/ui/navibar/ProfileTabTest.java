/*
 * A Robolectric test checks the profile tab for a guest user. It prepares unread state first: a
 * notification and a team reply that the app's sync task counts, and a simulated push of a
 * document. After that setup it opens the profile tab on home and checks the guest name, the
 * default avatar and which unread dots show. Each row is then tapped in turn and checked against
 * the page it must start, and the push and message dots must be cleared afterwards. Binding
 * OfflineDownloadService is routed to a service Robolectric creates, so the screen's binding
 * reaches a real binder.
 */
package com.wellatro.child.ui.navibar;

import static com.wellatro.child.ui.navibar.HomeTest.nextStarted;
import static com.wellatro.child.ui.navibar.HomeTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.BackendHarness;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.push.GetuiPushReceiver;
import com.wellatro.child.ui.guide.NormalLoginActivity;
import com.wellatro.child.ui.message.MessageCenterFragmentActivity;
import com.wellatro.child.ui.offline.OfflineDownloadActivity;
import com.wellatro.child.ui.offline.OfflineDownloadService;
import com.wellatro.child.ui.settings.AppRecommendationActivity;
import com.wellatro.child.ui.settings.FavoriteSearchActivity;
import com.wellatro.child.ui.settings.FeedbackMessageActivity;
import com.wellatro.child.ui.settings.HuoDongActivity;
import com.wellatro.child.ui.settings.PushNewsListActivity;
import com.wellatro.child.ui.settings.ReadingHistoryActivity;
import com.wellatro.child.ui.settings.SettingsActivity;

import backend.MessageRoutes;
import backend.Store;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppState;
import unnamed.DeviceState;
import unnamed.GuestLoginTask;
import unnamed.ProfileFragment;

/** The profile tab: the signed-in user, the unread dots, and the pages its rows open. */
public class ProfileTabTest extends BackendHarness {

    @Test
    public void guestSeesDotsAndRowsOpenTheirPages() throws Exception {
        // App state is reset so the guest login starts fresh, and the cookie appearing marks the
        // login as complete.
        AppState.resetInstance();
        new GuestLoginTask(null).dispatch();
        waitFor(() -> AppState.getInstance().getCookie() != null);
        OfflineDownloadService service = Robolectric.setupService(OfflineDownloadService.class);
        // Any bind to OfflineDownloadService in this test receives the binder of the service
        // created just above.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), OfflineDownloadService.class), service.onBind(null));
        // An unread notice and a team reply, counted by the open-app log; then a doc is pushed.
        Store.User me = server.store.userById(AppState.getInstance().getUserInfo().userId);
        server.store.addNotification(me, "新活动", server.getBaseUrl() + "page.html");
        MessageRoutes.reply(server.store, me, "收到", null);
        // The sync task makes the app fetch the counts, and the wait ends once a message count
        // above zero arrives.
        HipuApplication.getInstance().runSyncTask();
        waitFor(() -> DeviceState.getInstance().getMessageCount() > 0);
        // The intent carries the action code and the UTF-8 payload bytes of a push for document
        // 0D1001, as the receiver reads them.
        new GetuiPushReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent().putExtra("action", 10001)
                .putExtra("payload", "{\"text\":\"推送\",\"docid\":\"0D1001\",\"rid\":\"r1\"}".getBytes(StandardCharsets.UTF_8)));
        // Idling runs the main-thread work that the receiver posted before home is built.
        shadowOf(Looper.getMainLooper()).idle();

        NavibarHomeActivity a = Robolectric.buildActivity(NavibarHomeActivity.class).setup().get();
        a.findViewById(R.id.tab_profile).performClick();
        // The profile fragment appears only after the tab click has been processed, so the test
        // waits for it.
        waitFor(() -> shown(a) instanceof ProfileFragment);
        View p = shown(a).getView();
        assertEquals(a.getString(R.string.guest), ((TextView) p.findViewById(R.id.txt_name)).getText().toString());
        assertEquals(R.drawable.profile_default,
                shadowOf(((ImageView) p.findViewById(R.id.img_profile)).getDrawable()).getCreatedFromResId());
        // The push and message dots are expected to show, but the activity dot is not, since
        // nothing set it up.
        assertEquals(View.VISIBLE, p.findViewById(R.id.flagPushIcon).getVisibility());
        assertEquals(View.VISIBLE, p.findViewById(R.id.flagMessageIcon).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.flagActivityIcon).getVisibility());
        // The feedback row is expected to carry an ImageView as its tag.
        assertTrue(((RelativeLayout) p.findViewById(R.id.btn_feedback)).getTag() instanceof ImageView);

        // Each pair holds a row's view id and the activity class that tapping it must start.
        Object[][] rows = {
            {R.id.line_favorite, FavoriteSearchActivity.class}, {R.id.line_recommend, AppRecommendationActivity.class},
            {R.id.line_push, PushNewsListActivity.class}, {R.id.line_message, MessageCenterFragmentActivity.class},
            {R.id.line_history, ReadingHistoryActivity.class}, {R.id.btn_offline, OfflineDownloadActivity.class},
            {R.id.btn_settings, SettingsActivity.class}, {R.id.btn_feedback, FeedbackMessageActivity.class},
            {R.id.btn_login, NormalLoginActivity.class}, {R.id.line_activity, HuoDongActivity.class},
        };
        for (Object[] row : rows) {
            p.findViewById((Integer) row[0]).performClick();
            // Each intent is popped right after its click, so every row is matched to its own
            // launch.
            Intent started = nextStarted();
            assertEquals(((Class<?>) row[1]).getName(), started.getComponent().getClassName());
        }
        // Opening the push and message pages must clear their dots.
        assertEquals(View.GONE, p.findViewById(R.id.flagPushIcon).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.flagMessageIcon).getVisibility());
    }
}
