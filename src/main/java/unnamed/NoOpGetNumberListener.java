package unnamed;

/**
 * Stands for the host while ResetPasswordGetNumberFragment is detached.
 */
class NoOpGetNumberListener implements GetNumberListener {
    /**
     * This ignores the step, so a late reply after detach touches nothing.
     */
    @Override
    public void onVerifyStep(boolean next, String mobile) {
    }
}
