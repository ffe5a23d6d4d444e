package unnamed;

/**
 * Host of ResetPasswordChangeFragment: the password of the number was changed, or not.
 */
public interface ChangePasswordListener {
    /**
     * mobile names the number whose password was, or was not, changed.
     */
    void onResetResult(boolean ok, String mobile);
}
