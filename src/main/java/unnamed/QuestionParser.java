package unnamed;

import org.json.JSONObject;

/**
 * Reads the question a news list reply carries in "questions" (kept in AppState.question).
 */
public class QuestionParser {

    public static PkVoteInfo parse(JSONObject json) {
        // A null reply gives null without reaching PkVoteInfo.parse.
        return json == null ? null : PkVoteInfo.parse(json);
    }
}
