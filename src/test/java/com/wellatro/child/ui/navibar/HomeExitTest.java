/*
 * Checks that a request queued in CommentLikeStore's pending_requests table survives the first
 * back press on home. It is delivered to the fake server once the second press finishes the
 * activity.
 */
package com.wellatro.child.ui.navibar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.wellatro.child.BackendHarness;

import org.junit.Test;
import org.robolectric.Robolectric;

import unnamed.ApiConfig;
import unnamed.CommentLikeStore;

/** Leaving the home screen with two back presses: the kept requests go out on the way. */
public class HomeExitTest extends BackendHarness {

    /**
     * Counts the rows in pending_requests. Try-with-resources closes the cursor.
     */
    private static int pending() {
        try (Cursor c = CommentLikeStore.getReadableDb().rawQuery("SELECT COUNT(*) FROM pending_requests", null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void doubleBackExitsAndSendsTheKeptRequests() throws Exception {
        NavibarHomeActivity home = Robolectric.buildActivity(NavibarHomeActivity.class).setup().get();
        // Queues one feedback request whose form carries docid 0D1002, the value the server log is
        // searched for.
        CommentLikeStore.keepPendingRequest("proxy/feedback", new ApiConfig("proxy/feedback").buildUrl(),
                "feedback=%E7%A6%BB%E7%BA%BF&username=me&userid=0&docid=0D1002", false);
        home.onBackPressed();
        // The first press only warns, so the request is still queued.
        assertFalse(home.isFinishing());
        assertEquals(1, pending());
        home.onBackPressed();
        assertTrue(home.isFinishing());
        // Polls until the queue is empty. It then checks, under the store's lock, that the server
        // logged an entry with the same docid and feedback text.
        waitFor(() -> pending() == 0);
        synchronized (server.store) {
            assertTrue(server.store.feedbackLog.stream().anyMatch(e -> "0D1002".equals(e.optString("docid"))
                    && "离线".equals(e.optString("feedback"))));
        }
    }
}
