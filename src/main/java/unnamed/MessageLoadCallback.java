/*
 * Completion handler for the fetch started by MessageListFragment.loadFromNetwork. For a
 * MessageListRequest it always stops the refresh spinner and hides the loading view. Only when
 * both the request and the API result succeed does it requery the list and notify the host through
 * onMessageTabShown. A failed fetch leaves the existing list and messagesLoaded untouched.
 */
package unnamed;

import android.view.View;

import com.wellatro.child.HipuApplication;

class MessageLoadCallback implements RequestCallback2 {

    final MessageListFragment fragment;

    MessageLoadCallback(MessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTaskStarted(BaseTask response) {
    }

    @Override
    public void onTaskFinished(BaseTask response) {
        if (response instanceof MessageListRequest) {
            this.fragment.listView.onRefreshComplete();
            this.fragment.loadingView.setVisibility(View.GONE);
            MessageListRequest request = (MessageListRequest) response;
            boolean success = request.getResult().isSuccess();
            if (success && request.getApiResult().isSuccess()) {
                // messagesLoaded must be set before refreshCursor so that an empty result does not trigger
                // another fetch.
                HipuApplication.getInstance().messagesLoaded = true;
                this.fragment.refreshCursor();
                this.fragment.callback.onMessageTabShown();
            }
        }
    }

    @Override
    public void onCancel() {

    }

}
