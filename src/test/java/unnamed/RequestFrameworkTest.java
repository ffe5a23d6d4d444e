/*
 * Tests the shared request machinery against the test server. A request is dispatched, and the
 * listener records the finished task, the calling thread and any cancel. The test then checks two
 * result levels: getResult for the transport, and getApiResult for the code in the server's reply.
 * A call can therefore finish successfully and still carry a failed API code.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Looper;

import backend.BackendServer;

import com.wellatro.child.BackendHarness;

import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;

/** BaseRequest2's envelope, session, errors, cancel and delivery, against the backend replacement. */
public class RequestFrameworkTest extends BackendHarness {

    /** Records how and on which thread the listener heard of the task. */
    static class Listener implements RequestCallback2 {
        /**
         * Null means the task never finished, which the cancel test checks.
         */
        BaseTask finished;
        boolean cancelled;
        Thread thread;

        @Override
        public void onTaskStarted(BaseTask t) {
        }

        @Override
        public void onTaskFinished(BaseTask t) {
            finished = t;
            thread = Thread.currentThread();
        }

        @Override
        public void onCancel() {
            cancelled = true;
        }
    }

    /**
     * Dispatches a message-list call, waits for it to finish, then checks the listener ran on the
     * main looper's thread.
     */
    private static MessageListRequest run() throws Exception {
        Listener listener = new Listener();
        MessageListRequest request = new MessageListRequest(listener);
        request.dispatch();
        waitFor(() -> listener.finished != null);
        assertSame(Looper.getMainLooper().getThread(), listener.thread);
        return request;
    }

    @Test
    public void sessionCallNeedsTheLoginCookieAndFailureCodeIsKept() throws Exception {
        // Without a session cookie the request still completes, but the reply's code is 2, a valid
        // yet failed API result.
        MessageListRequest anonymous = run();
        assertTrue(anonymous.getResult().isSuccess());
        assertEquals(2, anonymous.getApiResult().getCode());
        assertFalse(anonymous.getApiResult().isSuccess());
        assertTrue(anonymous.getApiResult().isValid());

        // Once signIn has set the login cookie, the same call succeeds.
        RequestJobsTest.signIn("cookie");
        MessageListRequest signedIn = run();
        assertTrue(signedIn.getApiResult().isSuccess());
    }

    @Test
    public void httpErrorFailsTheTask() throws Exception {
        Listener listener = new Listener();
        AbTestRequest request = new AbTestRequest(listener);
        // The server serves no such path, so the task status is 2 and no valid API result is
        // parsed.
        request.config.setPath("config/no-such-call");
        request.dispatch();
        waitFor(() -> listener.finished != null);
        assertEquals(2, request.getResult().getStatus());
        assertFalse(request.getApiResult().isValid());
    }

    @Test
    public void unreachableServerFailsAndKeepsTheFeedbackForReplay() throws Exception {
        // Binding port 0 takes a free port, and closing the socket leaves nothing listening there,
        // so the connection fails.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        RequestJobsTest.signIn("offline");
        // Points calls at the dead port; the finally block restores the real server's URL for
        // later tests.
        ApiConfig.setBaseUrl("http://127.0.0.1:" + port + "/Website/");
        try {
            Listener listener = new Listener();
            FeedbackRequest request = new FeedbackRequest(listener);
            request.setFeedback("离线反馈", "me");
            request.dispatch();
            waitFor(() -> listener.finished != null);
            assertEquals(2, request.getResult().getStatus());
            // The failed feedback call is kept in pending_requests under its api name with its
            // form body, which is what the test expects to be replayed.
            try (Cursor c = CommentLikeStore.getReadableDb().rawQuery(
                    "SELECT body FROM pending_requests WHERE api = ?", new String[] {"proxy/feedback"})) {
                assertTrue(c.moveToFirst());
                assertTrue(c.getString(0).contains("feedback="));
            }
        } finally {
            ApiConfig.setBaseUrl(server.getBaseUrl());
        }
    }

    @Test
    public void cancelAllCancelsQueuedRequests() throws Exception {
        // every slot is taken by a request the server holds, so the next one waits in the queue
        CountDownLatch hold = new CountDownLatch(1);
        // Every client-version call blocks until hold is released, keeping each active slot busy.
        server.route("config/client-version", req -> {
            hold.await();
            return BackendServer.ok();
        });
        for (int i = 0; i < TaskDispatcher.MAX_ACTIVE_TASKS; i++) {
            new ClientVersionRequest(new Listener()).dispatch();
        }
        Listener listener = new Listener();
        // With all MAX_ACTIVE_TASKS slots held, this request waits in the queue, so cancelAll
        // reaches it before it starts.
        new MessageListRequest(listener).dispatch();
        TaskDispatcher.getInstance().cancelAll();
        // Releasing only after cancelAll ensures the queued request was still waiting; its
        // listener must hear onCancel and never onTaskFinished.
        hold.countDown();
        waitFor(() -> listener.cancelled);
        assertEquals(null, listener.finished);
    }
}
