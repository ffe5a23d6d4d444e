package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a downloaded article image to its local path; a preferred image also gets its list
 * thumbnail cut and cached.
 */
public class ImageDownloadTask implements DownloadListener {
    private final String localPath;
    private final boolean preferred;
    private final String url;
    private final String docId;

    public ImageDownloadTask(String localPath, boolean preferred, String url, String docId) {
        this.localPath = localPath;
        this.preferred = preferred;
        this.url = url;
        this.docId = docId;
    }

    @Override
    public boolean onDownloaded(String link, byte[] data) {
        if (data == null || data.length == 0) {
            return false;
        }
        File file = new File(localPath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
        } catch (IOException e) {
            file.delete();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        if (preferred) {
            NewsFetcher.cropThumbnail(url, localPath, url);
        }
        return true;
    }

    @Override
    public void onFailed(String link) {
        Logger2.debug("ImageDownloadTask", "image of " + docId + " failed: " + link);
    }
}
