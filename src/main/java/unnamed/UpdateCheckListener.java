package unnamed;

/** Settings' "check update" row: hides its progress when the check ends. */
final class UpdateCheckListener implements UpdateCallback {
    final SettingsFragment fragment;

    UpdateCheckListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckFinished() {
        // Clears the checking state whatever the outcome. onNoUpdate adds nothing to this.
        fragment.setCheckingUpdate(false);
    }

    @Override
    public void onNoUpdate() {
    }
}
