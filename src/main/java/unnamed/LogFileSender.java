/*
 * Uploads one log file by POSTing its raw bytes as the request body. send() runs sendRequest on
 * the calling thread, turns a RequestException into false, and otherwise answers the success flag
 * of the parsed result.
 */
package unnamed;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Sends one gzipped debug log as the body of proxy/upload-log, on the calling thread; send()
 * answers true once the server has kept it, false when it could not be sent.
 */
public class LogFileSender extends BaseRequest2 {
    private static final String TAG = LogFileSender.class.getSimpleName();
    private final String path;

    public LogFileSender(String path) {
        super(null, null);
        this.path = path;
        config = new ApiConfig("proxy/upload-log");
        config.setMethod("POST");
        apiName = "upload-log";
        bodyRequired = true;
    }

    public boolean send() {
        try {
            // Only a RequestException maps to false; every other outcome is read from getApiResult
            // after the request returns.
            sendRequest();
        } catch (RequestException e) {
            return false;
        }
        return getApiResult().isSuccess();
    }

    @Override
    protected void writeBody(OutputStream out) {
        try {
            FileInputStream in = new FileInputStream(path);
            try {
                byte[] buf = new byte[8192];
                int len;
                // Copies the file in 8192-byte chunks until read reports end of file.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Logger2.error(TAG, "log not sent: " + e);
        }
    }
}
