package unnamed;

/**
 * Sends the answer to a yes/no question of a news list: contents/vote with docid and answer
 * ("yes" / "no").
 */
public class VoteRequest extends BaseRequest2 {

    public VoteRequest(RequestCallback2 callback) {
        super(callback, null);
        config = new ApiConfig("contents/vote");
        apiName = "vote";
    }

    public void setVote(String docId, boolean yes) {
        config.addParam("docid", docId);
        // The answer is sent as the text "yes" or "no", not as a boolean.
        config.addParam("answer", yes ? "yes" : "no");
    }
}
