package unnamed;

/**
 * Stands for the host while MobileRegisterCodeFragment is detached.
 */
class NoOpRegisterListener implements RegisterListener {
    /**
     * This ignores the result, so a late reply after detach touches nothing.
     */
    @Override
    public void finishWithResult(boolean ok) {
    }
}
