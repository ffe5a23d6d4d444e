package unnamed;

/**
 * Host of ResetPasswordGetNumberFragment: next = a reset code was sent to the number.
 */
public interface GetNumberListener {
    void onVerifyStep(boolean next, String mobile);
}
