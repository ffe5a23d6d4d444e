/*
 * Subclasses set config and apiName in their constructors and override onResponse to parse,
 * writeBody to send a body and keepForRetry to store failed sends. doWork only calls sendRequest
 * and then turns a cancel made meanwhile into CancelException. A cancelled task's reply is still
 * read and parsed. sendRequest sets apiResult on every path it takes: -1 with no network, a
 * non-200 status, an I/O error or a reply that is not JSON, and otherwise the reply's own code.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A backend call run as a task: dispatch() queues it on the TaskDispatcher; on a pool thread it
 * sends config (base URL + path + parameters, the session cookie, a body when the request has
 * one), reads the JSON reply's status into apiResult, and hands the reply to onResponse; the listener
 * then gets the task on the main thread.
 */
public abstract class BaseRequest2 extends BaseTask implements ApiResponse {
    private static final String TAG = BaseRequest2.class.getSimpleName();
    /**
     * The connect waits up to 10 s and each read up to 20 s.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 20000;

    protected ApiConfig config;
    protected String apiName;
    /**
     * Forces a body even when config does not enable one.
     */
    protected boolean bodyRequired = false;
    /** The request may be kept for a later replay (keepForRetry) when it cannot be sent. */
    protected boolean retryEnabled = false;
    protected boolean isReport = false;
    /** API status of the reply; stays null until a reply or a local failure sets it. */
    protected ErrorResponse2 apiResult;

    protected BaseRequest2(RequestCallback2 callback, RequestCallback parent) {
        super(callback, parent);
    }

    /**
     * Starts the request: the listener hears of the start, the task is queued on the dispatcher
     * (so cancelAll reaches it) and run on its pool.
     */
    public void dispatch() {
        postCallback();
        TaskDispatcher dispatcher = TaskDispatcher.getInstance();
        dispatcher.taskQueue.addTask(this);
        dispatcher.dispatch(false);
    }

    @Override
    public void doWork() throws CancelException, RequestException {
        sendRequest();
        // The check comes after the reply is read, so a request cancelled meanwhile has still hit
        // the network and run onResponse.
        if (isCancelled()) {
            throw new CancelException();
        }
    }

    /**
     * Sends the request and reads the reply. Upload requests replace it with their own
     * multipart request.
     */
    public void sendRequest() throws RequestException {
        // With no network nothing is sent: the status becomes -1, keepForRetry may store the
        // request, and ApiException(3) is thrown.
        if (!NetworkUtil.isAnyNetworkConnected()) {
            apiResult = new ErrorResponse2(-1, null, null);
            keepForRetry();
            throw new ApiException(3);
        }
        HttpURLConnection conn = null;
        try {
            String url = config.buildUrl();
            Logger2.debug(TAG, config.getMethod() + " " + url);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod(config.getMethod());
            // The session cookie, when AppState has one, goes with every request.
            String cookie = AppState.getInstance().getCookie();
            if (cookie != null) {
                conn.setRequestProperty("Cookie", cookie);
            }
            // The body is written and its stream closed before getResponseCode sends the request;
            // writeBytes only logs write errors, so a request with a broken body still goes out.
            if (bodyRequired || config.isBodyEnabled()) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                writeBody(out);
                out.close();
            }
            int status = conn.getResponseCode();
            // Any status but 200 sets -1 and throws before the body is read.
            if (status != 200) {
                apiResult = new ErrorResponse2(-1, null, null);
                throw new RequestException(2);
            }
            InputStream in = conn.getInputStream();
            try {
                // The stream is closed whether or not parsing succeeds.
                readResponse(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Logger2.error(TAG, apiName + " failed: " + e);
            apiResult = new ErrorResponse2(-1, null, null);
            keepForRetry();
            throw new RequestException(2);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Reads the reply, takes its "code" ("status" "failed" without a code counts as -1) and
     * "reason" as the API status and hands the JSON to onResponse. A body that is not JSON leaves
     * the status at -1 and onResponse is not called.
     */
    protected void readResponse(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int len;
        // read returns -1 at the end of the stream; the > 0 test also stops on a zero-length read.
        while ((len = in.read(buf)) > 0) {
            bytes.write(buf, 0, len);
        }
        // The whole reply is buffered and decoded as UTF-8 before parsing.
        String text = new String(bytes.toByteArray(), "UTF-8");
        JSONObject json;
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            Logger2.error(TAG, apiName + ": reply is not JSON");
            apiResult = new ErrorResponse2(-1, null, null);
            return;
        }
        // {"code":5,"reason":"x"} gives code 5 with reason x; {} gives 0 with a null reason.
        int code = json.optInt("code", "failed".equals(json.optString("status")) ? -1 : 0);
        apiResult = new ErrorResponse2(code, JsonHelper.getString(json, "reason"), null);
        onResponse(json);
    }

    /** Called on the pool thread with the reply of the server, never with null. */
    protected void onResponse(JSONObject json) {
    }

    /** Writes the request body; called when the request has one. */
    protected void writeBody(OutputStream out) {
    }

    protected void writeBytes(OutputStream out, byte[] data) {
        try {
            out.write(data);
            out.flush();
        } catch (IOException e) {
            Logger2.error(TAG, apiName + ": body not written: " + e);
        }
    }

    /**
     * Keeps a request that could not be sent for a later replay; called after a failed send or
     * with no network. Requests with retryEnabled do it.
     */
    protected void keepForRetry() {
    }

    @Override
    public ErrorResponse2 getApiResult() {
        // Before any reply or failure, for example for a task that has not run yet, the result
        // reads as -1 and is never null.
        return apiResult != null ? apiResult : new ErrorResponse2(-1, null, null);
    }
}
