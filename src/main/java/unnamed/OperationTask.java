package unnamed;

import com.wellatro.child.HipuApplication;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Sends one kept operation again, to its path under the current base URL; once the server has
 * answered, the operation is removed from the store. The end of the task ends the replay.
 */
public class OperationTask extends BaseRequest2 {
    private static final String BASE_PATH = "/Website/";
    final PendingOperation operation;

    public OperationTask(PendingOperation op, RequestCallback2 callback) {
        super(callback, null);
        operation = op;
        // The stored URL is cut after "/Website/", so the path is resent under today's base URL.
        // For example, "x/Website/user/like" becomes "user/like". Without the marker, the URL is
        // used whole.
        int at = op.url.indexOf(BASE_PATH);
        config = new ApiConfig(at >= 0 ? op.url.substring(at + BASE_PATH.length()) : op.url);
        apiName = op.api;
        // A body means POST; an operation without one is resent as a GET.
        if (op.body != null) {
            config.setMethod("POST");
            bodyRequired = true;
        }
    }

    @Override
    protected void onFinish() {
        // The running flag is cleared whatever the outcome, so a later replay can start.
        HipuApplication.setPendingOpsRunning(HipuApplication.getInstance(), false);
    }

    @Override
    protected void writeBody(OutputStream out) {
        writeBytes(out, operation.body.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected void onResponse(JSONObject json) {
        // An operation is removed only once it is answered; a failed send stays stored for the
        // next replay.
        VoteManager.remove(operation);
    }
}
