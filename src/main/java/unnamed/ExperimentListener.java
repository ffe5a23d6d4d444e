package unnamed;

/**
 * Result of the A/B config request: a successful reply marks the check as done, so
 * ExperimentConfig.updateIfEnabled asks again only after the flag's interval.
 */
public class ExperimentListener implements RequestCallback2 {
    final ExperimentConfig config;

    public ExperimentListener(ExperimentConfig config) {
        this.config = config;
    }

    @Override
    public void onTaskStarted(BaseTask task) {
    }

    @Override
    public void onTaskFinished(BaseTask task) {

        if (task.getResult().isSuccess()) {
            FeatureConfig.clearFlag(CacheFlagKey.ABTEST_UPDATE);
        }
    }

    @Override
    public void onCancel() {
    }
}
