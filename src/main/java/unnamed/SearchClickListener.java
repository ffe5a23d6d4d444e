/*
 * Opens the channel search screen from the explore page's search box, starting it through the
 * fragment and logging the trigger along with its source.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.wellatro.child.ui.search.SearchChannelActivity;

class SearchClickListener implements View.OnClickListener {

    final ExploreFragment owner;

    SearchClickListener(ExploreFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent i = new Intent(owner.getActivity(), SearchChannelActivity.class);
        owner.startActivity(i);
        Analytics.logEvent(owner.getActivity(), "triggleSearch", "from", "exploreV3");
    }
}
