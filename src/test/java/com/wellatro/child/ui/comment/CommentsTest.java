/*
 * Exercises the comment area under an article and the comment screens against the in-process
 * backend. Helpers seed the server's store directly, adding comment JSON to a document's list and
 * creating fresh writer accounts, before a screen is opened. NewsActivity is then built for a
 * document, and the helper waits until both its news and a chosen text are present. Tests find
 * views by their text, climb to the enclosing RecyclerView row, and compare row order, counts,
 * server state and the intents that clicks start.
 */
package com.wellatro.child.ui.comment;

import static com.wellatro.child.ui.content.ContentTestSupport.find;
import static com.wellatro.child.ui.content.ContentTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.Store;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.BackendHarness;
import com.wellatro.child.ui.content.AdWebViewActivity;
import com.wellatro.child.ui.content.AddCommentActivity;
import com.wellatro.child.ui.content.NewsActivity;
import com.wellatro.child.ui.lists.ContentListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.AppState;

/** The rows under an article and the comment screens; a tall screen binds every row. */
@Config(qualifiers = "w360dp-h3000dp")
public class CommentsTest extends BackendHarness {

    /**
     * Ids come from the store's counter, so every seeded comment is unique. A null replyTo becomes
     * an empty reply_id, marking a top-level comment. The object is appended to the document's
     * stored list before any screen asks for it, and the same object is returned so a test can
     * read its id or edit it.
     */
    private static JSONObject comment(String docId, Store.User by, String text, String replyTo) throws Exception {
        JSONObject c = new JSONObject().put("comment_id", String.valueOf(server.store.nextId())).put("docid", docId)
                .put("comment", text).put("userid", by.id).put("nickname", by.nickname).put("profile", "")
                .put("date", Store.now()).put("reply_id", replyTo == null ? "" : replyTo).put("reply_to", "");
        server.store.commentsOf(docId).add(c);
        return c;
    }

    /**
     * The address embeds the store's next id, so repeated calls never produce the same account.
     */
    private static Store.User writer() {
        return server.store.createUser("writer" + server.store.nextId() + "@mail.example", "secret1", false);
    }

    /**
     * Waiting for the news alone could return before the rows below the article hold the given
     * text.
     */
    private static NewsActivity open(String docId, String text) throws Exception {
        NewsActivity a = Robolectric.buildActivity(NewsActivity.class, new Intent().putExtra("docid", docId)).setup().get();
        waitFor(() -> a.news != null && find(a.getWindow().getDecorView(), TextView.class, text) != null);
        return a;
    }

    /**
     * Returns null when no TextView shows the text, which lets tests wait for a row to appear or
     * vanish.
     */
    private static TextView text(Activity a, String text) {
        return find(a.getWindow().getDecorView(), TextView.class, text);
    }

    /** The row of the list that holds the view. */
    private static View row(View v) {
        // The loop stops only at a direct child of a RecyclerView, so the view must sit inside
        // one.
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void listShowsHotCommentsThenTheNewest() throws Exception {
        Store.User other = writer();
        JSONObject first = comment("0D1007", other, "第一条评论", null);
        comment("0D1007", other, "第二条评论", null);
        // One like on the first comment makes it the hot one, while the second keeps no likes.
        server.store.set(server.store.commentLikes, first.getString("comment_id")).add(other.id);
        NewsActivity a = open("0D1007", "第二条评论");
        // All comment rows share one parent, so indexes in it give the display order.
        ViewGroup list = (ViewGroup) row(text(a, "第二条评论")).getParent();
        int hot = list.indexOfChild(row(text(a, "热门评论")));
        int newest = list.indexOfChild(row(text(a, "最新评论")));
        // The expected order is: hot header, first comment, newest header, second comment. The
        // liked comment therefore appears under the hot header, ahead of the newest section.
        assertTrue(hot < list.indexOfChild(row(text(a, "第一条评论"))));
        assertTrue(list.indexOfChild(row(text(a, "第一条评论"))) < newest);
        assertTrue(newest < list.indexOfChild(row(text(a, "第二条评论"))));
        // The seeded like shows as a count of 1 on the hot row.
        assertEquals("1", ((TextView) row(text(a, "第一条评论")).findViewById(R.id.likeCount)).getText().toString());
    }

    @Test
    public void retryAfterALoadErrorShowsTheNewestComments() throws Exception {
        Store.User other = writer();
        JSONObject hot = comment("0D1014", other, "点赞最多的评论", null);
        server.store.set(server.store.commentLikes, hot.getString("comment_id")).add(other.id);
        comment("0D1014", other, "最新的评论", null);
        // a comment without an id breaks the server's comment list until it is taken out
        JSONObject broken = new JSONObject().put("comment", "坏数据");
        server.store.commentsOf("0D1014").add(broken);
        // The screen is opened waiting for the error row, so the newest list failed while the hot
        // list still loaded.
        NewsActivity a = open("0D1014", "评论加载失败，点击重试");
        assertNotNull(text(a, "点赞最多的评论"));
        // The bad entry is taken out before the retry, so the second request succeeds.
        server.store.commentsOf("0D1014").remove(broken);
        row(text(a, "评论加载失败，点击重试")).performClick();
        waitFor(() -> text(a, "最新的评论") != null);
    }

    @Test
    public void relatedRowsOpenTheDocAndTheChannelAndSubscribe() throws Exception {
        // A signed-in user is needed for the subscribe click to reach the server.
        signIn(server);
        NewsActivity a = open("0D1007", "育儿");
        text(a, "绘本阅读：每天十分钟的力量").performClick();
        Intent doc = shadowOf(a).getNextStartedActivity();
        assertEquals("0D1008", doc.getStringExtra("docid"));
        // A related-news open is tagged with source_type 6.
        assertEquals(6, doc.getIntExtra("source_type", 0));
        View channel = row(text(a, "育儿"));
        channel.findViewById(R.id.channel).performClick();
        assertEquals(ContentListActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        TextView subscribe = (TextView) channel.findViewById(R.id.subscribeBtn);
        subscribe.performClick();
        // The label leaves the unsubscribed text only after the reply, so the channel manager is
        // checked after that.
        waitFor(() -> !"订阅".equals(subscribe.getText().toString()));
        assertTrue(AppState.getInstance().getChannelManager().isSubscribed("c101"));
    }

    @Test
    public void adRowOpensTheAdPageWhichBlanksAndReturnsOnBack() throws Exception {
        NewsActivity a = open("0D1007", "宝宝识字");
        // The ad row is reached through its large image, which starts the ad page with the ad's
        // URL.
        a.getWindow().getDecorView().findViewById(R.id.large_image).performClick();
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(AdWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://www.newsapp.example/ad/201", page.getStringExtra("url"));
        AdWebViewActivity ad = Robolectric.buildActivity(AdWebViewActivity.class, page).setup().get();
        WebView web = find(ad.getWindow().getDecorView(), WebView.class, null);
        assertEquals("http://www.newsapp.example/ad/201", shadowOf(web).getLastLoadedUrl());
        // Back first loads about:blank into the web view, then finishes with RESULT_OK.
        ad.onBackPressed();
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        assertEquals(Activity.RESULT_OK, shadowOf(ad).getResultCode());
        assertTrue(ad.isFinishing());
    }

    @Test
    public void writtenCommentIsPostedAndShownUnderTheArticle() throws Exception {
        Store.User u = signIn(server);
        NewsActivity a = open("0D1009", "相关新闻");
        text(a, "写评论").performClick();
        Intent write = shadowOf(a).getNextStartedActivity();
        AddCommentActivity add = Robolectric.buildActivity(AddCommentActivity.class, write).setup().get();
        ((EditText) add.findViewById(R.id.edtComment)).setText("写得真好");
        // The send posts the comment and finishes the write screen once the server answers.
        add.findViewById(R.id.btnSend).performClick();
        waitFor(add::isFinishing);
        // Exactly one comment is stored, written by the signed-in user.
        assertEquals(1, server.store.commentsOf("0D1009").size());
        assertEquals(u.id, server.store.commentsOf("0D1009").get(0).getInt("userid"));
        // The two activities are built separately, so the write screen's result is handed back by
        // hand; the article then shows the new comment.
        shadowOf(a).receiveResult(write, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        waitFor(() -> text(a, "写得真好") != null);
    }

    @Test
    public void popupMenuCopiesAndRepliesToAComment() throws Exception {
        signIn(server);
        JSONObject target = comment("0D1010", writer(), "可以回复我", null);
        NewsActivity a = open("0D1010", "可以回复我");
        // A click on a comment's text opens its popup menu, read here as the latest popup window.
        text(a, "可以回复我").performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.copyBtn).performClick();
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("可以回复我", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // The text is clicked again so the menu is showing before the reply button is used.
        text(a, "可以回复我").performClick();
        menu.getContentView().findViewById(R.id.replyBtn).performClick();
        Intent write = shadowOf(a).getNextStartedActivity();
        // The write screen gets the target's id as replyId, and the posted reply stores it as
        // reply_id.
        assertEquals(target.getString("comment_id"), write.getStringExtra("replyId"));
        AddCommentActivity add = Robolectric.buildActivity(AddCommentActivity.class, write).setup().get();
        ((EditText) add.findViewById(R.id.edtComment)).setText("这是回复");
        add.findViewById(R.id.btnSend).performClick();
        waitFor(add::isFinishing);
        // The reply lands second in the list, after the comment it answers.
        assertEquals(target.getString("comment_id"), server.store.commentsOf("0D1010").get(1).getString("reply_id"));
    }

    @Test
    public void ownCommentIsDeletedFromThePopupMenu() throws Exception {
        Store.User u = signIn(server);
        comment("0D1011", u, "我要删掉它", null);
        NewsActivity a = open("0D1011", "我要删掉它");
        text(a, "我要删掉它").performClick();
        View delete = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.deleteBtn);
        // The delete button is shown because the signed-in user wrote this comment.
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // The server keeps the entry but marks it deleted, and the row then leaves the list.
        waitFor(() -> server.store.commentsOf("0D1011").get(0).optBoolean("deleted"));
        waitFor(() -> text(a, "我要删掉它") == null);
    }

    @Test
    public void likeIsSentOnceAndCounted() throws Exception {
        Store.User u = signIn(server);
        JSONObject c = comment("0D1012", writer(), "给我点赞", null);
        NewsActivity a = open("0D1012", "给我点赞");
        View like = row(text(a, "给我点赞")).findViewById(R.id.like);
        // Two quick clicks must still give one like.
        like.performClick();
        like.performClick();
        waitFor(() -> server.store.set(server.store.commentLikes, c.getString("comment_id")).contains(u.id));
        // The shown count is 1, so the second click did not add to it on screen.
        assertEquals("1", ((TextView) row(text(a, "给我点赞")).findViewById(R.id.likeCount)).getText().toString());
    }

    @Test
    public void detailShowsTheCommentWithItsRepliesAndTheSourceNews() throws Exception {
        signIn(server);
        Store.User other = writer();
        JSONObject head = comment("0D1013", other, "楼主的话", null);
        comment("0D1013", other, "第一个回复", head.getString("comment_id"));
        comment("0D1013", other, "第二个回复", head.getString("comment_id"));
        // a reply whose writer has no nickname
        comment("0D1013", other, "无名的回复", head.getString("comment_id")).remove("nickname");
        Intent intent = new Intent().putExtra("docId", "0D1013").putExtra("commentId", head.getString("comment_id"));
        CommentDetailActivity d = Robolectric.buildActivity(CommentDetailActivity.class, intent).setup().get();
        // the replies and the source news come in separate replies; writing needs the news
        waitFor(() -> text(d, other.nickname + "： 第二个回复") != null && d.news != null);
        assertNotNull(text(d, "楼主的话"));
        assertNotNull(text(d, other.nickname + "： 第一个回复"));
        assertNotNull(text(d, "： 无名的回复"));
        // The bottom bar writes a reply to the head comment, and the source-news row opens the
        // article by docid.
        d.findViewById(R.id.bottom_commment).performClick();
        assertEquals(head.getString("comment_id"), shadowOf(d).getNextStartedActivity().getStringExtra("replyId"));
        d.findViewById(R.id.txtSourceNews).performClick();
        assertEquals("0D1013", shadowOf(d).getNextStartedActivity().getStringExtra("docid"));
    }
}
