/*
 * Receives channel-search results for SearchChannelForGroupActivity. On a successful
 * ChannelSearchRequest it replaces the activity's result list with the returned channels the user
 * has not subscribed to, each marked unselected. It then shows or hides the list header and
 * refreshes the adapter. The header holds the typed query, and it is removed when the first
 * result's name equals that query, ignoring case.
 */
package unnamed;

import com.wellatro.child.ui.navibar.SearchChannelForGroupActivity;

import java.util.LinkedList;

public class SearchChannelCallback implements RequestCallback2 {
  final SearchChannelForGroupActivity activity;

  public SearchChannelCallback(final SearchChannelForGroupActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onTaskStarted(BaseTask task) {

  }

  @Override
  public void onTaskFinished(BaseTask task) {
    // The task is unregistered from the activity before any type check, so non-search tasks are
    // released as well.
    this.activity.removeListener(task);
    if (!(task instanceof ChannelSearchRequest)) {
      return;
    }

    // Status 0 means success; on any other status the old results and header stay as they were.
    if (task.getResult().getStatus() == 0) {
      LinkedList<Channel> result = ((ChannelSearchRequest) task).getChannels();
      SearchChannelForGroupActivity.getResultList(this.activity).clear();
      ChannelManager channelRepository = AppState.getInstance().getChannelManager();
      if (result != null) {
        for (Channel item : result) {
          // skip channels that are already in the repository
          if (!channelRepository.isSubscribed(item)) {
            item.selected = false;
            SearchChannelForGroupActivity.getResultList(this.activity).add(item);
          }
        }
      }

      if (!SearchChannelForGroupActivity.getResultList(this.activity).isEmpty() && SearchChannelForGroupActivity.getHeaderText(this.activity) != null) {
        if (SearchChannelForGroupActivity.getResultList(this.activity).get(0).name.equalsIgnoreCase
                (SearchChannelForGroupActivity.getHeaderText(this.activity).getText().toString())) {
          SearchChannelForGroupActivity.getListView(this.activity).removeHeaderView
                  (SearchChannelForGroupActivity.getHeaderView(this.activity));
          SearchChannelForGroupActivity.getListView(this.activity).requestLayout();
        } else if (SearchChannelForGroupActivity.getListView(this.activity).getHeaderViewsCount() == 0) {
          SearchChannelForGroupActivity.getListView(this.activity).setAdapter(null);
          SearchChannelForGroupActivity.getListView(this.activity).addHeaderView(SearchChannelForGroupActivity.getHeaderView(this.activity));
          SearchChannelForGroupActivity.getListView(this.activity).setAdapter(SearchChannelForGroupActivity.getAdapter(this.activity));
          SearchChannelForGroupActivity.getListView(this.activity).requestLayout();
        }
      }

      SearchChannelForGroupActivity.getAdapter(this.activity).notifyDataSetChanged();
    }
  }

  @Override
  public void onCancel() {

  }
}
