package unnamed;

import org.json.JSONObject;

/**
 * One message of the feedback chat, as FeedbackStore keeps it and the server sends it: type 0 a
 * text sent, 1 an image sent, 2 a text reply of the team, 3 an image reply; date
 * "yyyy-MM-dd HH:mm:ss".
 */
public class FeedbackMessage {
    public int type;
    public String date;
    public String image;
    public String text;
    public String nickname;
    public String profile;
    public String msgId;
    public String userId;

    public boolean hasImage() {
        // Types 1 and 3 carry an image; 0 and 2 are text.
        return type == 1 || type == 3;
    }

    public static FeedbackMessage parse(JSONObject json) {
        FeedbackMessage message = new FeedbackMessage();
        // A missing type reads 0, a sent text.
        message.type = json.optInt("type");
        message.date = JsonHelper.getString(json, "date");
        message.image = JsonHelper.getString(json, "image");
        message.text = JsonHelper.getString(json, "text");
        message.nickname = JsonHelper.getString(json, "nickname");
        message.profile = JsonHelper.getString(json, "profile");
        // The server's keys are the lowercase msgid and userid.
        message.msgId = JsonHelper.getString(json, "msgid");
        message.userId = JsonHelper.getString(json, "userid");
        return message;
    }
}
