/*
 * Models a comment read from the server's JSON, with its nested replies linked back to it. parse
 * reads the fields and marks comments by the logged-in user. It then parses the replies array
 * through parseList, which calls parse again for each entry, and hands them to linkReplies to set
 * each reply's parent and replyTo. Equality and hashing go by the id, so two comments with the
 * same id count as one.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One comment on a doc, or a reply. A reply's parent is the top-level comment of its thread (null
 * for a top-level comment), replyTo the comment it answers.
 */
public class Comment implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final Comment EMPTY = new Comment();

    public String id;
    public String nickname;
    public String avatarUrl;
    public String content;
    public String time;
    public int likeCount;
    public boolean verified;
    public boolean isMine;
    public ArrayList<Comment> replies;
    public Comment parent;
    public Comment replyTo;
    public String replyToId;
    public boolean posted;
    public boolean showMoreReplies;

    public Comment() {
    }

    /** Reads the server's keys; nested replies are linked to this comment. */
    public static Comment parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        Comment c = new Comment();
        c.id = json.optString("comment_id", null);
        c.nickname = json.optString("nickname", null);
        c.avatarUrl = json.optString("profile", null);
        c.content = json.optString("comment", "");
        c.time = json.optString("date", null);
        c.likeCount = json.optInt("like", 0);
        c.verified = json.optBoolean("verified", false);
        UserInfo user = AppState.getInstance().getUserInfo();
        // A user id of zero or less, or a missing userid key (read as -1), never counts as mine.
        c.isMine = user != null && user.userId > 0 && json.optInt("userid", -1) == user.userId;
        String replyId = json.optString("reply_id", "");
        // A missing or empty reply_id leaves replyToId null, so linkReplies keeps the head as the
        // answered comment.
        c.replyToId = replyId.length() > 0 ? replyId : null;
        c.replies = parseList(json.optJSONArray("replies"));
        linkReplies(c, c.replies);
        return c;
    }

    public static ArrayList<Comment> parseList(JSONArray array) {
        ArrayList<Comment> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            Comment c = parse(array.optJSONObject(i));
            if (c != null) {
                list.add(c);
            }
        }
        return list;
    }

    /**
     * Makes head the parent of each reply and sets the comment each one answers: a reply among
     * head and the list, else head.
     */
    public static void linkReplies(Comment head, ArrayList<Comment> replies) {
        for (Comment reply : replies) {
            reply.parent = head;
            reply.replyTo = head;
            // A reply with no target id, or one answering the head, keeps head. Otherwise the last
            // reply in the list with that id wins, and an id found nowhere in the list also leaves
            // head.
            if (reply.replyToId != null && head != null && !reply.replyToId.equals(head.id)) {
                for (Comment other : replies) {
                    if (reply.replyToId.equals(other.id)) {
                        reply.replyTo = other;
                    }
                }
            }
        }
    }

    public boolean sameContentAs(Comment other) {
        int replyCount = replies == null ? 0 : replies.size();
        int otherReplyCount = other.replies == null ? 0 : other.replies.size();
        // Reply counts treat a null list as zero; String.valueOf keeps a null content here from
        // throwing.
        return replyCount == otherReplyCount && String.valueOf(content).equals(other.content);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof Comment && id != null && id.equals(((Comment) o).id));
    }

    @Override
    public int hashCode() {
        // Without an id, identity hashing matches equals, which then treats the comment as equal
        // only to itself.
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }
}
