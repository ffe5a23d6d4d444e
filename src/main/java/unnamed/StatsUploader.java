package unnamed;

/**
 * Statistics upload. Events are written to the log as they happen (see Analytics) and there is no
 * statistics server, so nothing is buffered to upload.
 */
public class StatsUploader {
    public static void upload() {
        // Safe to call at any time. It only writes one debug line.
        Logger2.debug("StatsUploader", "no statistics server; events are in the log");
    }
}
