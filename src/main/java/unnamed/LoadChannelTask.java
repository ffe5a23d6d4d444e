package unnamed;

import android.os.AsyncTask;

/**
 * Fetches the first page of a channel in the background (NewsFetcher keeps it in the channel),
 * so the channel shows fresh news when its list opens again.
 */
class LoadChannelTask extends AsyncTask<Channel, Void, Void> {
    final BaseNewsListFragment fragment;

    LoadChannelTask(BaseNewsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(Channel... channels) {
        if (channels.length > 0 && channels[0] != null) {
            NewsFetcher.fetchNewsList(channels[0].id);
        }
        return null;
    }
}
