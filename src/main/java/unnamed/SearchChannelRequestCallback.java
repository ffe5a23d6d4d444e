/*
 * Receives finished channel search requests and rebuilds the activity's recent searches list from
 * the results. Each result is marked selected if the channel manager reports it as subscribed. The
 * hint list's header, which echoes the typed text, is removed when the first result already
 * matches that text case-insensitively, and added back when absent and the match fails. The hint
 * adapter is then told the data changed.
 */
package unnamed;

import com.wellatro.child.ui.search.SearchChannelActivity;

import java.util.LinkedList;

public class SearchChannelRequestCallback implements RequestCallback2 {
    final SearchChannelActivity activity;

    public SearchChannelRequestCallback(SearchChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onTaskStarted(BaseTask task) {
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        // The finished task is detached from the activity before its result is used.
        activity.removeListener(task);
        // Only a ChannelSearchRequest with status 0 updates the list; any other result leaves the
        // current hints untouched.
        if(task instanceof ChannelSearchRequest && task.getResult().getStatus() == 0){
            LinkedList<Channel> list = ((ChannelSearchRequest) task).getChannels();
            // The old hints are cleared even when the response has a null channel list, so such a
            // response leaves the list empty.
            SearchChannelActivity.getRecentSearches(activity).clear();
            ChannelManager repo = AppState.getInstance().getChannelManager();
            if(list != null){
                for(Channel ch : list){
                    if(repo.isSubscribed(ch)){
                        ch.selected = true;
                    } else {
                        ch.selected = false;
                    }
                    SearchChannelActivity.getRecentSearches(activity).add(ch);
                }
            }

            if(!SearchChannelActivity.getRecentSearches(activity).isEmpty() &&
                    SearchChannelActivity.getHintHeaderText(activity) != null){
                // Example: typing "news" with a first result named "News" removes the header,
                // since it would repeat the first row.
                if(SearchChannelActivity.getRecentSearches(activity).get(0).name
                        .equalsIgnoreCase(SearchChannelActivity.getHintHeaderText(activity).getText().toString())){
                    SearchChannelActivity.getHintListView(activity).removeHeaderView(SearchChannelActivity.getHintHeaderView(activity));
                    SearchChannelActivity.getHintListView(activity).requestLayout();
                } else if (SearchChannelActivity.getHintListView(activity).getHeaderViewsCount() == 0){
                    SearchChannelActivity.getHintListView(activity).setAdapter(null);
                    SearchChannelActivity.getHintListView(activity).addHeaderView(SearchChannelActivity.getHintHeaderView(activity));
                    SearchChannelActivity.getHintListView(activity).setAdapter(SearchChannelActivity.getHintAdapter(activity));
                    SearchChannelActivity.getHintListView(activity).requestLayout();
                }
            }
            SearchChannelActivity.getHintAdapter(activity).notifyDataSetChanged();
        }
    }
}
