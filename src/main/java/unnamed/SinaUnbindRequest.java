package unnamed;

/**
 * Takes the Weibo (Sina, token_from 0) binding off the signed-in account.
 */
public class SinaUnbindRequest extends BaseRequest2 {

    public SinaUnbindRequest(RequestCallback2 callback) {
        super(callback, null);
        config = new ApiConfig("user/unbind-other-account");
        // token_from 0 selects the Weibo binding among the account's bindings.
        config.addParam("token_from", 0);
        apiName = "unbind-other-account";
    }
}
