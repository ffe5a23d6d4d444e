package unnamed;

import org.json.JSONObject;

/**
 * A message of the message center as the server sends it: {id, type, docid, title, content, date,
 * userid, nickname, profile}; type 1 is a reply to the user's comment (ChatMessage), 2 a message
 * about a doc (DocMessage).
 */
public abstract class Message2 {
    public String id;
    public String title;
    public String content;
    public String date;
    public String nickname;
    public String profile;

    /**
     * MessageAdapter prefixes the nickname to the title only for type 1.
     */
    public abstract int getType();

    /**
     * type, docid and userid are not read here; subclasses handle what their type needs.
     */
    public void parse(JSONObject json) {
        id = JsonHelper.getString(json, "id");
        title = JsonHelper.getString(json, "title");
        content = JsonHelper.getString(json, "content");
        date = JsonHelper.getString(json, "date");
        nickname = JsonHelper.getString(json, "nickname");
        profile = JsonHelper.getString(json, "profile");
    }
}
