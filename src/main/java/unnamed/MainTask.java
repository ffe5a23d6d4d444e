package unnamed;

import com.wellatro.child.HipuApplication;

/**
 * Work posted when the app comes to the foreground: signs the saved account in again and sends
 * the operations kept while offline.
 */
public class MainTask implements Runnable {
    final HipuApplication app;

    public MainTask(HipuApplication app) {
        this.app = app;
    }

    @Override
    public void run() {
        // Sign-in is started first, then the operations kept while offline are sent.
        app.tryAutoLogin();
        HipuApplication.runPendingOperations(app);
    }
}
