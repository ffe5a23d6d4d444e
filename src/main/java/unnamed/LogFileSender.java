package unnamed;

/**
 * Sends one gzipped debug log. The app has no log upload service, so the file is kept (send()
 * answers false) and stays queued for a later try.
 */
public class LogFileSender {
    private final String path;

    public LogFileSender(String path) {
        this.path = path;
    }

    public boolean send() {
        Logger2.info("LogFileSender", "no log upload service; kept " + path);
        return false;
    }
}
