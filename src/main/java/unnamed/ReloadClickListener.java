package unnamed;

import android.view.View;

/**
 * The empty tip's reload button: hides the tip, shows progress and requests the explore data
 * again.
 */
public class ReloadClickListener implements View.OnClickListener {

    final ExploreFragment fragment;

    public ReloadClickListener(ExploreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.emptyView.setVisibility(View.GONE);
        fragment.progressView.setVisibility(View.VISIBLE);
        // Reset before asking again, so the reload is handled as a fresh request.
        fragment.requested = false;
        fragment.requestData();
    }
}
