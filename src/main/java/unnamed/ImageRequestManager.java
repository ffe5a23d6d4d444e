package unnamed;

/**
 * Queues offline download tasks on the image request queue of ImageManager.
 */
public class ImageRequestManager {
    private static volatile ImageRequestManager instance;

    private ImageRequestManager() {
    }

    public static ImageRequestManager getInstance() {
        if (instance == null) {
            synchronized (ImageRequestManager.class) {
                if (instance == null) {
                    instance = new ImageRequestManager();
                }
            }
        }
        return instance;
    }

    public void add(Task task) {
        ImageManager.getInstance().addRequest(task);
    }

    public void cancelAll(String tag) {
        ImageManager.getInstance().cancelRequests(tag);
    }
}
