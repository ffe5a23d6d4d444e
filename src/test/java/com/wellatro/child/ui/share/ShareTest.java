/*
 * Exercises sharing through ShareAppPicker from an article, from a joke card in a channel feed and
 * from the WeiboEditActivity editor. Before each test three activities are registered as
 * ACTION_SEND handlers for text, so the picker has entries to show. pick opens the picker from the
 * intent a screen started and clicks the entry for the wanted activity. The tests then read the
 * intent the picker started, or the result it returns, and check the backend store for the
 * favourite or read report that should follow.
 */
package com.wellatro.child.ui.share;

import static com.wellatro.child.ui.content.ContentTestSupport.find;
import static com.wellatro.child.ui.content.ContentTestSupport.signIn;
import static com.wellatro.child.ui.content.ContentTestSupport.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import backend.Store;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.BackendHarness;
import com.wellatro.child.ui.content.NewsActivity;
import com.wellatro.child.ui.lists.ContentListActivity;
import com.wellatro.child.ui.newslist.cardWidgets.JokeCardView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unnamed.CacheUtils;
import unnamed.Channel;
import unnamed.DocumentStore;
import unnamed.ImageDbCache;

public class ShareTest extends BackendHarness {

    /**
     * The three send targets are identified by package and activity class; pick matches entries on
     * the class name only.
     */
    private static final ComponentName QQ = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
    private static final ComponentName WEIBO = new ComponentName("com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity");
    private static final ComponentName MAIL = new ComponentName("com.android.email", "com.android.email.activity.MessageCompose");

    @Before
    public void installSendTargets() throws Exception {
        // Each component is added to the package manager with a filter for ACTION_SEND, a text
        // MIME type and the default category, which is what a text share intent needs to match it.
        for (ComponentName app : new ComponentName[]{QQ, WEIBO, MAIL}) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addDataType("text/*");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
        }
    }

    /** Opens the picker of the intent and picks the app; returns the picker. */
    private static ShareAppPicker pick(Intent pickerIntent, ComponentName app) {
        ShareAppPicker picker = Robolectric.buildActivity(ShareAppPicker.class, pickerIntent).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.gridView1);
        // Each cell is built fresh from the adapter, and its tag is expected to hold the entry's
        // ResolveInfo; the first cell whose activity name matches is clicked, with its position as
        // id.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            android.content.pm.ResolveInfo info = (android.content.pm.ResolveInfo) cell.getTag();
            if (info != null && info.activityInfo != null && app.getClassName().equals(info.activityInfo.name)) {
                grid.performItemClick(cell, i, i);
                return picker;
            }
        }
        // Reaching here means no entry matched, which fails the test with the component named.
        throw new AssertionError("no " + app + " in the picker");
    }

    @Test
    public void articleSharedToAnAppCarriesItsTitleAndLink() throws Exception {
        NewsActivity a = Robolectric.buildActivity(NewsActivity.class, new Intent().putExtra("docid", "0D1003")).setup().get();
        waitFor(() -> a.news != null);
        find(a.getWindow().getDecorView(), TextView.class, "分享").performClick();
        // The share control is found by its visible text, and the intent it started opens the
        // picker.
        ShareAppPicker picker = pick(shadowOf(a).getNextStartedActivity(), QQ);
        Intent send = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The sent text must contain the article title and its doc id, and the picker finishes
        // after sending.
        assertTrue(text, text.contains("新手爸妈最容易犯的三个错误") && text.contains("0D1003"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void articleLikedFromItsSharePickerIsAFavourite() throws Exception {
        Store.User u = signIn(server);
        NewsActivity a = Robolectric.buildActivity(NewsActivity.class, new Intent().putExtra("docid", "0D1005")).setup().get();
        waitFor(() -> a.news != null);
        find(a.getWindow().getDecorView(), TextView.class, "分享").performClick();
        // Here the picker was started for a result, so its intent is taken from the for-result
        // record, which is also needed to hand the result back.
        Intent pickerIntent = shadowOf(a).getNextStartedActivityForResult().intent;
        ShareAppPicker picker = Robolectric.buildActivity(ShareAppPicker.class, pickerIntent).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.gridView1);
        // The last grid entry is the like action, checked by its label before it is clicked.
        int last = grid.getAdapter().getCount() - 1;
        View like = grid.getAdapter().getView(last, null, grid);
        assertEquals("赞", ((TextView) like.findViewById(R.id.appName)).getText().toString());
        grid.performItemClick(like, last, last);
        // Robolectric does not deliver results between activities, so the picker's result intent
        // is passed to the article screen by hand.
        shadowOf(a).receiveResult(pickerIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The favourite must reach the server user, and the local store's first doc must then be
        // 0D1005.
        waitFor(() -> u.favorites.containsKey("0D1005"));
        assertEquals("0D1005", DocumentStore.queryDocs(null, 0, 10, 0).getFirst().docId);
    }

    @Test
    public void mailShareCarriesTheArticleImage() throws Exception {
        NewsActivity a = Robolectric.buildActivity(NewsActivity.class, new Intent().putExtra("docid", "0D1006")).setup().get();
        waitFor(() -> a.news != null);
        // the card image seen in the news list is in the image cache
        ImageDbCache.saveImage(CacheUtils.getCacheKey(a.news.imageUrl, 3), new byte[]{1, 2, 3});
        find(a.getWindow().getDecorView(), TextView.class, "分享").performClick();
        ShareAppPicker picker = pick(shadowOf(a).getNextStartedActivity(), MAIL);
        assertNotNull(shadowOf(picker).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void jokeSharedFromTheFeedCarriesItsTitleAndLinkAndIsReportedRead() throws Exception {
        // A channel object for c106 is passed to ContentListActivity so the feed loads that
        // channel.
        Channel jokes = new Channel();
        jokes.id = "c106";
        jokes.name = "笑话";
        Activity list = Robolectric.buildActivity(ContentListActivity.class,
                new Intent().putExtra("channel", jokes).putExtra("source_type", 0)).setup().get();
        waitFor(() -> {
            // Each poll advances the main looper by 500 ms until a JokeCardView is shown.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            return find(list.getWindow().getDecorView(), JokeCardView.class, null) != null;
        });
        find(list.getWindow().getDecorView(), JokeCardView.class, null).findViewById(R.id.shareBtn).performClick();
        ShareAppPicker picker = pick(shadowOf(list).getNextStartedActivity(), QQ);
        String text = shadowOf(picker).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        // The shared joke text must carry a doc id starting with 0D10 and the 【 character.
        assertTrue(text, text.contains("0D10") && text.contains("【"));
        waitFor(() -> {
            synchronized (server.store) {
                // Sharing also leads to a read report for c106 naming a 0D10 doc with view
                // newsContentView.
                return server.store.reads.stream().anyMatch(r -> "c106".equals(r.optString("channel_id"))
                        && r.optString("docid").startsWith("0D10") && "newsContentView".equals(r.optString("view")));
            }
        });
    }

    @Test
    public void weiboEditorSendReportsTheFailedSignIn() throws Exception {
        signIn(server);
        NewsActivity a = Robolectric.buildActivity(NewsActivity.class, new Intent().putExtra("docid", "0D1004")).setup().get();
        waitFor(() -> a.news != null);
        find(a.getWindow().getDecorView(), TextView.class, "分享").performClick();
        ShareAppPicker picker = pick(shadowOf(a).getNextStartedActivity(), WEIBO);
        Intent edit = shadowOf(picker).getNextStartedActivity();
        // Picking WEIBO opens the in-app WeiboEditActivity rather than an outside app, and the
        // test builds that screen from the same intent.
        assertEquals(WeiboEditActivity.class.getName(), edit.getComponent().getClassName());
        WeiboEditActivity weibo = Robolectric.buildActivity(WeiboEditActivity.class, edit).setup().get();
        weibo.sendButton.performClick();
        // The send fails to bind the account, shows the fixed failure toast, and leaves the send
        // button enabled for another try.
        waitFor(() -> "绑定微博失败".equals(toastText()));
        assertTrue(weibo.sendButton.isEnabled());
    }
}
