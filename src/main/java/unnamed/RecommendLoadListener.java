package unnamed;

/**
 * Hands the recommended channels for a group to the group screen's adapter.
 */
class RecommendLoadListener implements RequestCallback2 {

    final GroupChannelAdapter adapter;

    RecommendLoadListener(GroupChannelAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onTaskStarted(BaseTask task) {
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        // Also called for failed tasks. Any task other than a ChannelListRequest throws
        // ClassCastException here.
        adapter.onRecommendLoaded((ChannelListRequest) task);
    }

    @Override
    public void onCancel() {
    }
}
