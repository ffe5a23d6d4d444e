package unnamed;

/**
 * End of a login or bind flow (AccountDialog and its flows, LoginRequest), on the main thread:
 * 0 = signed in, -2 = cancelled by the user (no toast), -4 = the guest account was refused,
 * another value = failed.
 */
public interface BindCallback {
    /**
     * Only 0 is success; every unlisted value is a failure.
     */
    void onLoginResult(int result);
}
