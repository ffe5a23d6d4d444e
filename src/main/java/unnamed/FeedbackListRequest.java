package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the user's feedback chat (the messages sent and the team's replies) and stores it in
 * FeedbackStore; a reply that was not the newest stored message marks NewMessageTracker.
 */
public class FeedbackListRequest extends BaseRequest2 {

    public FeedbackListRequest(RequestCallback2 callback) {
        super(callback, null);
        config = new ApiConfig("feedback/get-feedback");
        apiName = "getFeedback";
    }

    @Override
    protected void onResponse(JSONObject json) {
        JSONArray array = json.optJSONArray("feedbacks");
        // Without the array, nothing is stored and the tracker is left alone.
        if (array == null) {
            return;
        }
        List<FeedbackMessage> messages = new ArrayList<FeedbackMessage>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj != null) {
                messages.add(FeedbackMessage.parse(obj));
            }
        }
        // The newest message is read before and after saving, so only a change made by this reply
        // counts.
        FeedbackMessage before = FeedbackStore.getLastFeedback();
        FeedbackStore.saveFeedbacks(messages);
        FeedbackMessage after = FeedbackStore.getLastFeedback();
        // Only a team reply (type 2 or 3) marks the tracker. Messages are compared by msgId, so a
        // reply that was already newest does not mark again.
        if (after != null && after.type >= 2 && (before == null || !after.msgId.equals(before.msgId))) {
            NewMessageTracker.getInstance().setNewMessage();
        }
    }
}
