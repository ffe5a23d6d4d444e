package unnamed;

/**
 * Creates a new e-mail account.
 */
public class RegisterRequest extends RegisterResponse {

    public RegisterRequest(RequestCallback2 callback) {
        // Shares credential hashing and cookie handling with the guest upgrade in
        // RegisterResponse.
        super(callback, "user/register");
    }
}
