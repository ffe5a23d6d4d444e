/*
 * POSTs the text as a form field. When the answer succeeds and holds a feedback object, that
 * object is parsed into a FeedbackMessage, which getFeedback returns.
 */
package unnamed;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Sends a text message of the feedback chat; the server answers with the message as it stored
 * it, or getFeedback() stays null.
 */
public class UploadFeedbackMessage extends BaseRequest2 {
    private String text;
    private FeedbackMessage feedback;

    public UploadFeedbackMessage(String text, RequestCallback2 callback) {
        super(callback, null);
        this.text = text;
        config = new ApiConfig("feedback/send-feedback");
        apiName = "sendFeedback";
        config.setMethod("POST");
        config.setBodyEnabled(true);
    }

    @Override
    protected void writeBody(OutputStream out) {
        try {
            // The text is URL-encoded as UTF-8 so that spaces and symbols survive in the form
            // body; for example, "a b&c" goes out as text=a+b%26c.
            writeBytes(out, ("text=" + URLEncoder.encode(text, "UTF-8")).getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResponse(JSONObject json) {
        JSONObject obj = json.optJSONObject("feedback");
        // Both the API success flag and the object are required; otherwise feedback keeps its
        // earlier value.
        if (apiResult.isSuccess() && obj != null) {
            feedback = FeedbackMessage.parse(obj);
        }
    }

    public FeedbackMessage getFeedback() {
        return feedback;
    }
}
