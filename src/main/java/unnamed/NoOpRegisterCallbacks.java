package unnamed;

/**
 * Stands for the host while MobileRegisterFragment is detached.
 */
class NoOpRegisterCallbacks implements RegisterCallbacks {
    /**
     * This ignores the step, so a late reply after detach touches nothing.
     */
    @Override
    public void onRegisterStep(boolean next, String mobile, String password) {
    }
}
