/*
 * Downloads a URL into a local file on the AsyncTask background thread, publishing percent
 * progress as it goes. It returns the file path on success, or null on a non-200 reply, on
 * cancellation or on any exception. The connection is opened, checked and then streamed in 8 KB
 * chunks into the file. The outer finally disconnects it whenever it was opened, and an exception
 * also deletes whatever part of the file was written.
 */
package unnamed;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the URL params[0] to the file params[1]; progress is published as a String[] holding
 * the percent done, and the result is the file's path (null when the download failed).
 */
public class AsyncTaskWithProgress extends AsyncTask {
    private static final String TAG = AsyncTaskWithProgress.class.getSimpleName();

    @Override
    protected Object doInBackground(Object... params) {
        String url = (String) params[0];
        String path = (String) params[1];
        HttpURLConnection conn = null;
        File file = new File(path);
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            // Any status other than 200 returns null before any folder or file is created.
            if (conn.getResponseCode() != 200) {
                return null;
            }
            // This is -1 when the server sends no length; then no running progress is published,
            // only the final "100".
            int total = conn.getContentLength();
            File dir = file.getParentFile();
            // Missing parent folders are created first so that FileOutputStream can open the path.
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                int done = 0;
                int len;
                while ((len = in.read(buf)) > 0) {
                    // A cancelled task returns null at once; the inner finally still closes both
                    // streams.
                    if (isCancelled()) {
                        return null;
                    }
                    out.write(buf, 0, len);
                    done += len;
                    if (total > 0) {
                        // The long multiplication keeps done * 100 from overflowing int on large
                        // files; for example, 4096 of 8192 bytes publishes "50".
                        publishProgress((Object[]) new String[] {String.valueOf(done * 100L / total)});
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            publishProgress((Object[]) new String[] {"100"});
            return path;
        } catch (Exception e) {
            Logger2.error(TAG, "download failed: " + url + " " + e);
            // A failed download removes the file so no truncated copy stays at the path.
            file.delete();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
