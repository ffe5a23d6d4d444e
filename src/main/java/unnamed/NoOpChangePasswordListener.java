package unnamed;

/**
 * Stands for the host while ResetPasswordChangeFragment is detached.
 */
class NoOpChangePasswordListener implements ChangePasswordListener {
    /**
     * This ignores the result, so a late reply after detach touches nothing.
     */
    @Override
    public void onResetResult(boolean ok, String mobile) {
    }
}
