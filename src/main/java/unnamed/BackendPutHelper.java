package unnamed;

/**
 * Puts to the backend the requests kept while they could not be sent (CommentLikeStore), off the
 * main thread, and records the time in "last_put_backend".
 */
public class BackendPutHelper {

    public static void upload() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CommentLikeStore.initialize();
                // Written once initialize() returns, whether or not anything was sent.
                PrefUtil.putLong("last_put_backend", System.currentTimeMillis());
            }
        }).start();
    }
}
