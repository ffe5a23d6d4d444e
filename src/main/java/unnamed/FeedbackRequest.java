/*
 * Sends user feedback as a URL-encoded form POST. The text and name come from setFeedback, and the
 * optional document and channel ids come from setDocument. The body is built when it is written,
 * so the setters must run before the request is sent. A failed send rebuilds the same form and
 * queues it, with the URL, for retry.
 */
package unnamed;

import android.text.TextUtils;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class FeedbackRequest extends BaseRequest2 {

	String feedback = null;
	String username = null;
	String docId = null;
	String channelId = null;
	String body = null;

	public FeedbackRequest(RequestCallback2 callback) {
		this(callback, null);
	}

	public FeedbackRequest(RequestCallback2 callback, RequestCallback errorCallback) {
		super(callback, errorCallback);
		config = new ApiConfig("proxy/feedback");
		apiName = "feedback";
		config.setMethod("POST");
		config.setBodyEnabled(true);
		bodyRequired = true;
		retryEnabled = true;
	}

	/**
	 * The feedback text and username are URL encoded; the other values are appended as they are.
	 */
	private String buildFormData() {
		StringBuilder sb = new StringBuilder();
		// String.valueOf turns a null feedback or username into "null" before encoding.
		sb.append("feedback=").append(encode(this.feedback));
		sb.append("&username=").append(encode(this.username));

		UserInfo user = AppState.getInstance().getUserInfo();
		// The current user's id is read when the form is built.
		sb.append("&userid=").append(user.userId);

		if (!TextUtils.isEmpty(docId)) {
			sb.append("&docid=").append(docId);
		}

		if (!TextUtils.isEmpty(channelId)) {
			sb.append("&channel_id=").append(channelId);
		}
		// The version follows "android" with no separator.
		sb.append("&source=android").append(AppInfo.getClientVersion());
		sb.append("&appid=child");
		return sb.toString();
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	@Override
	protected void writeBody(OutputStream out) {
		body = buildFormData();
		byte[] bytes = body.getBytes();
		writeBytes(out, bytes);
	}

	public void setFeedback(String feedback, String from) {
		this.feedback = feedback;
		this.username = from;
	}

	@Override
	protected void onResponse(JSONObject json) {
		// A reply must be present, since toString is called on it directly.
		Logger2.debug("feedback", "feedback response:" + json.toString());
	}

	public void setDocument(String docId, String channeId) {
		this.docId = docId;
		this.channelId = channeId;
	}
	
	@Override
	protected void keepForRetry() {
		if (retryEnabled) {
			// The form is rebuilt here, so it reflects the fields and user at the time of the
			// failure.
			CommentLikeStore.keepPendingRequest("proxy/feedback", config.buildUrl(),
					buildFormData(), false);
		}
	}

}
