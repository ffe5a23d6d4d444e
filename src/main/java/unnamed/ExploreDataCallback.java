package unnamed;

import android.view.View;

/**
 * Shows the explore data when it arrives; on failure shows the empty tip with its reload button
 * and lets the fragment request again.
 */
public class ExploreDataCallback implements RequestCallback2 {

    final ExploreFragment fragment;

    public ExploreDataCallback(ExploreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTaskStarted(BaseTask task) {
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        ExploreDataRequest request = (ExploreDataRequest) task;
        // The progress view is hidden on success and on failure.
        fragment.progressView.setVisibility(View.GONE);
        // All three must hold: a reply, API code 0, and parsed data.
        if (request.getResult().isSuccess() && request.getApiResult().isSuccess()
                && request.getData() != null) {
            // Also kept in AppState, so it outlives this fragment.
            AppState.getInstance().exploreData = request.getData();
            fragment.exploreData = request.getData();
            fragment.refreshList();
        } else {
            // Clearing requested lets the fragment ask again. The empty tip shows only when the
            // list has no rows, so old rows stay visible.
            fragment.requested = false;
            if (fragment.items.isEmpty()) {
                fragment.emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCancel() {
        // A cancelled request also lets the fragment ask again.
        fragment.requested = false;
    }
}
