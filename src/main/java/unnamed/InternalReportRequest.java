package unnamed;

/**
 * Sends an internal report on a doc: the ids of the ticked report options, comma-separated.
 */
public class InternalReportRequest extends BaseRequest2 {

    public InternalReportRequest(RequestCallback2 callback, String docId, String optionIds) {
        super(callback, null);
        config = new ApiConfig("contents/internal-report");
        apiName = "internal-report";
        if (docId != null) {
            config.addParam("docid", ChannelListRequest.encode(docId));
        }
        config.addParam("options", optionIds);
    }
}
