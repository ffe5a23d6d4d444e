package unnamed;

/**
 * Result of the A/B config request: a successful reply's bucket and smart-prefetch switch go into
 * the experiment_config prefs, and the check is marked as done, so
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

        // Only a request that got a reply marks the check done. A network failure leaves the flag
        // as it was, so the check is tried again.
        if (task.getResult().isSuccess()) {
            AbTestRequest request = (AbTestRequest) task;
            // An API error still counts as done but keeps the stored bucket.
            if (request.getApiResult().isSuccess()) {
                config.prefs.edit().putInt("bucket_id", request.bucketId)
                        .putInt("smart_prefetch", request.smartPrefetch).commit();
            }
            FeatureConfig.clearFlag(CacheFlagKey.ABTEST_UPDATE);
        }
    }

    @Override
    public void onCancel() {
    }
}
