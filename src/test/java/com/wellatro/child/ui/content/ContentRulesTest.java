/*
 * Checks the local tables and text rules that the article and comment screens rely on, and how
 * those screens answer server refusals. CommentLikeStore is tested directly for one like per doc
 * and comment, and one thumb state per doc. The thumb buttons, comment writer and comment detail
 * are driven as activities against the backend replacement. waitFor polls the server store until
 * the request has arrived. signIn is called before each case that writes to the server.
 */
package com.wellatro.child.ui.content;

import static com.wellatro.child.ui.content.ContentTestSupport.signIn;
import static com.wellatro.child.ui.content.ContentTestSupport.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.Store;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.BackendHarness;
import com.wellatro.child.ui.comment.CommentDetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import unnamed.CommentLikeStore;
import unnamed.TextLengthUtil;
import unnamed.ThumbState;

/** The rules the article and comment jobs rest on: local like and thumb tables, text budgets, server refusals. */
public class ContentRulesTest extends BackendHarness {

    @Test
    public void commentLikeIsKeptOncePerDocAndComment() {
        // The second mark for the same doc and comment must not add a row; the count below stays
        // 1.
        CommentLikeStore.markLiked("A", "1");
        CommentLikeStore.markLiked("A", "1");
        assertTrue(CommentLikeStore.isLiked("A", "1"));
        assertFalse(CommentLikeStore.isLiked("B", "1"));
        assertFalse(CommentLikeStore.isLiked("A", "2"));
        // try-with-resources closes the cursor even when the assertion fails.
        try (Cursor c = CommentLikeStore.getReadableDb().rawQuery("SELECT COUNT(*) FROM comment_likes", null)) {
            c.moveToFirst();
            assertEquals(1, c.getInt(0));
        }
    }

    @Test
    public void thumbStateIsOnePerDocAndNoneByDefault() {
        // A doc that was never set reads as NONE.
        assertEquals(ThumbState.NONE, CommentLikeStore.getThumbState("X"));
        CommentLikeStore.setThumbState("X", ThumbState.THUMB_DOWN);
        CommentLikeStore.setThumbState("X", ThumbState.THUMB_UP);
        assertEquals(ThumbState.THUMB_UP, CommentLikeStore.getThumbState("X"));
        // Setting null clears the stored state, which then reads as NONE again.
        CommentLikeStore.setThumbState("X", null);
        assertEquals(ThumbState.NONE, CommentLikeStore.getThumbState("X"));
    }

    @Test
    public void thumbUpTakesBackAThumbDownAndASecondTapCancelsIt() throws Exception {
        Store.User u = signIn(server);
        NewsActivity a = Robolectric.buildActivity(NewsActivity.class, new Intent().putExtra("docid", "0D1014")).setup().get();
        waitFor(() -> a.news != null && a.findViewById(R.id.btn_thumb_up) != null);
        // The thumb down comes first, so the later thumb up must both remove the user from the
        // down set and add them to the up set.
        a.findViewById(R.id.btn_thumb_down).performClick();
        waitFor(() -> server.store.set(server.store.downs, "0D1014").contains(u.id));
        a.findViewById(R.id.btn_thumb_up).performClick();
        waitFor(() -> server.store.set(server.store.ups, "0D1014").contains(u.id)
                && server.store.set(server.store.downs, "0D1014").isEmpty());
        // With no downs left, the down count shows no text rather than 0.
        assertEquals("", ((TextView) a.findViewById(R.id.tvThumbDown)).getText().toString());
        // A second tap on thumb up cancels it both on the server and in the local table.
        a.findViewById(R.id.btn_thumb_up).performClick();
        waitFor(() -> server.store.set(server.store.ups, "0D1014").isEmpty());
        assertEquals(ThumbState.NONE, CommentLikeStore.getThumbState("0D1014"));
        assertEquals("", ((TextView) a.findViewById(R.id.tvThumbUp)).getText().toString());
    }

    @Test
    public void textLengthCountsAsciiOnceAndOtherCharactersTwice() {
        // a and b count 1 each and the two Chinese characters count 2 each: 1 + 1 + 2 + 2 = 6.
        assertEquals(6, TextLengthUtil.getLength("ab中文"));
        assertEquals(0, TextLengthUtil.getLength(null));
        // With a budget of 5, ab中 uses 4 and the next character would bring it to 6, so the text
        // stops there. Passing true appends the ellipsis; passing false does not.
        assertEquals("ab中...", TextLengthUtil.ellipsize("ab中文字", 5, true));
        assertEquals("ab中", TextLengthUtil.ellipsize("ab中文字", 5, false));
        // A text that fits its budget exactly is returned unchanged, with no ellipsis.
        assertEquals("ab中文", TextLengthUtil.ellipsize("ab中文", 6, true));
    }

    private static AddCommentActivity writer(String docId) {
        return Robolectric.buildActivity(AddCommentActivity.class, new Intent().putExtra("docid", docId)).setup().get();
    }

    private static String repeat(String s, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(s);
        }
        return sb.toString();
    }

    @Test
    public void commentCounterShowsWhatIsLeftThenTheExcessAndRefusesToSend() throws Exception {
        signIn(server);
        AddCommentActivity add = writer("0D1015");
        EditText edit = (EditText) add.findViewById(R.id.edtComment);
        TextView left = (TextView) add.findViewById(R.id.txt_left_count);
        edit.setText(repeat("a", 220));
        assertEquals("还可以输入29字", left.getText().toString());
        edit.setText(repeat("字", 150));
        assertEquals("已超出10字", left.getText().toString());
        // Sending over the limit is refused locally with a toast, and nothing reaches the server's
        // comment list.
        add.findViewById(R.id.btnSend).performClick();
        assertEquals("评论字数超出限制", toastText());
        assertTrue(server.store.commentsOf("0D1015").isEmpty());
    }

    @Test
    public void duplicateCommentIsRefusedWithItsMessage() throws Exception {
        signIn(server);
        // The same text is sent from two writer screens in turn. The first finishes on success;
        // the second stays open and shows the server's duplicate message as a toast.
        for (int i = 0; i < 2; i++) {
            AddCommentActivity add = writer("0D1016");
            ((EditText) add.findViewById(R.id.edtComment)).setText("同一句话");
            add.findViewById(R.id.btnSend).performClick();
            if (i == 0) {
                waitFor(add::isFinishing);
            } else {
                waitFor(() -> "请勿重复评论".equals(toastText()));
                assertFalse(add.isFinishing());
            }
        }
        assertEquals(1, server.store.commentsOf("0D1016").size());
    }

    @Test
    public void deletedCommentDetailSaysSo() throws Exception {
        Store.User u = signIn(server);
        // The comment is put straight into the server store with deleted set, so the detail screen
        // loads a deleted comment without any delete request.
        JSONObject c = new JSONObject().put("comment_id", String.valueOf(server.store.nextId())).put("docid", "0D1017")
                .put("comment", "已经删了").put("userid", u.id).put("nickname", u.nickname).put("date", Store.now())
                .put("reply_id", "").put("deleted", true);
        server.store.commentsOf("0D1017").add(c);
        CommentDetailActivity d = Robolectric.buildActivity(CommentDetailActivity.class, new Intent()
                .putExtra("docId", "0D1017").putExtra("commentId", c.getString("comment_id"))).setup().get();
        // The detail screen shows its empty tip with the deleted message instead of the comment.
        waitFor(() -> d.findViewById(R.id.emptyTip).getVisibility() == View.VISIBLE);
        assertEquals("评论已删除", ((TextView) d.findViewById(R.id.txtEmpty)).getText().toString());
    }
}
