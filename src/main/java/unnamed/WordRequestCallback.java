package unnamed;

/**
 * Hands the hot word request back to its adapter once it has finished.
 */
public class WordRequestCallback implements RequestCallback2 {
    final RecommendWordAdapter adapter;

    public WordRequestCallback(RecommendWordAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onTaskStarted(BaseTask task) {
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        // The cast requires the task to be a ChannelListRequest; any other task throws
        // ClassCastException.
        adapter.applyResponse((ChannelListRequest) task);
    }

    @Override
    public void onCancel() {
    }
}
