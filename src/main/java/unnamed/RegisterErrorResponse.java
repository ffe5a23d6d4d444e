package unnamed;

/**
 * Turns the signed-in HG_ guest into an e-mail account, keeping its data; code 30 = the session
 * is no guest's, the caller then registers a new account.
 */
public class RegisterErrorResponse extends RegisterResponse {

    public RegisterErrorResponse(RequestCallback2 callback) {
        // Same parameters and reply handling as RegisterRequest; only the path differs.
        super(callback, "user/upgrade-guest");
    }
}
