/*
 * Fragment that shows stored messages in a pull-to-refresh list. onCreateView inflates the layout
 * and runs initViews, which queries the database and either shows the rows or starts a network
 * load. When that load succeeds, MessageLoadCallback sets messagesLoaded and calls refreshCursor
 * to requery. The callback field holds the attached activity between onAttach and onDetach, and a
 * shared placeholder otherwise; refreshCursor compares against that placeholder to tell whether
 * the fragment is attached.
 */
package unnamed;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wellatro.child.HipuApplication;

/**
 * Message list backed by a database cursor; it loads from the network when the table is empty and
 * the messagesLoaded flag is not yet set.
 */
public class MessageListFragment extends BaseFragment {

    private static final String TAG = MessageListFragment.class.getSimpleName();

    /**
     * Shared sentinel assigned to callback whenever no activity is attached. refreshCursor checks
     * it by identity, not equality.
     */
    private static MessageCallback PLACEHOLDER_CALLBACK = new NullMessageCallback();

    PullToRefreshListView listView = null;

    View loadingView = null;

    View emptyView = null;

    MessageAdapter adapter = null;

    Cursor cursor = null;

    /**
     * Read only in initViews, where true picks the lighter header text colour and false the darker
     * one.
     */
    boolean refreshing = false;

    MessageCallback callback = PLACEHOLDER_CALLBACK;

    /**
     * Created once per fragment and set on the list's refreshable view in initViews.
     */
    AdapterView.OnItemClickListener itemClickListener = new MessageItemClickListener(this);

    /**
     * Receives the completion of each MessageListRequest dispatched by loadFromNetwork.
     */
    RequestCallback2 loadCallback = new MessageLoadCallback(this);

    public MessageListFragment() {
        this.pageName = MessageListFragment.TAG;
    }

    /**
     * Shows the empty tip for a count of zero or less and hides it for any positive count.
     */
    private void updateEmptyTip(int count) {
        if (count > 0) {
            this.emptyView.setVisibility(View.GONE);
        } else {
            this.emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must run after onCreateView has assigned listView, loadingView and emptyView, since it uses
     * all three. The loading view is shown first. It is hidden on every path except the network
     * load, where MessageLoadCallback hides it instead.
     */
    private void initViews() {
        if (this.refreshing) {
            this.listView.getLoadingLayoutProxy().setHeaderTextColor(Color.rgb(0xac, 0xac, 0xac));
        } else {
            this.listView.getLoadingLayoutProxy().setHeaderTextColor(Color.rgb(0x77, 0x77, 0x77));
        }
        this.listView.setOnRefreshListener(new MessageRefreshListener(this));

        this.listView.getRefreshableView().setOnItemClickListener(this.itemClickListener);
        this.loadingView.setVisibility(View.VISIBLE);

        this.cursor = DbHelper.queryMessages();
        // A failed query hides the loading view, sets no adapter, and puts the database-failure
        // text into the empty tip.
        if (this.cursor == null) {
            this.loadingView.setVisibility(View.GONE);
            TextView emptyTextView = (TextView) this.emptyView.findViewById(R.id.txtEmpty);
            emptyTextView.setText(R.string.load_message_db_failed);
        } else {
            this.adapter = new MessageAdapter(HipuApplication.getInstance(), this.cursor, true);
            this.listView.setAdapter(this.adapter);
            // Only the first empty result fetches from the network; afterwards messagesLoaded stays set and
            // the empty tip is shown instead.
            if (this.cursor.getCount() <= 0 && !HipuApplication.getInstance().messagesLoaded) {
                this.loadFromNetwork();
            } else {
                this.loadingView.setVisibility(View.GONE);
                HipuApplication.getInstance().messagesLoaded = true;
                this.updateEmptyTip(this.cursor.getCount());
            }
        }
    }

    /**
     * Shows the pull-to-refresh spinner and dispatches the request. The list is only rebuilt from
     * the database once loadCallback reports success.
     */
    final void loadFromNetwork() {
        this.listView.setRefreshing();
        final MessageListRequest messageListRequest = new MessageListRequest(this.loadCallback);
        messageListRequest.dispatch();
    }

    /**
     * Skipped while detached. The old cursor is closed before the new query; a null new cursor
     * shows the failure text and leaves no adapter set.
     */
    public void refreshCursor() {
        if (this.callback != PLACEHOLDER_CALLBACK) {
            if (this.cursor != null) {
                // Until the new adapter is set below, the current adapter still refers to this
                // closed cursor.
                this.cursor.close();
            }
            this.cursor = DbHelper.queryMessages();
            if (this.cursor == null) {
                this.adapter = null;
                this.listView.setAdapter(null);
                TextView emptyTextView = (TextView) this.emptyView.findViewById(R.id.txtEmpty);
                emptyTextView.setText(R.string.load_message_db_failed);
                // Passing 0 makes the empty tip visible so the failure text can be seen.
                this.updateEmptyTip(0);
                return;
            }
            this.adapter = new MessageAdapter(HipuApplication.getInstance(), this.cursor, true);
            this.listView.setAdapter(this.adapter);
            this.updateEmptyTip(this.cursor.getCount());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Activity has to implement the callbacks
        if (!(activity instanceof MessageCallback)) {
            // A host activity that lacks MessageCallback fails here, at attach time, rather than
            // later when a message is clicked.
            throw new ClassCastException("Activity must implement fragment's callbacks.");
        }
        this.callback = (MessageCallback) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.message_center_message_view, container, false);
        this.listView = (PullToRefreshListView) v.findViewById(R.id.msg_pull_refresh);
        this.loadingView = v.findViewById(R.id.loadingAnimation);
        this.emptyView = v.findViewById(R.id.emptyTip);
        // initViews runs only after all three views have been looked up.
        this.initViews();
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Restoring the placeholder turns later refreshCursor calls into no-ops until the fragment
        // is attached again.
        this.callback = PLACEHOLDER_CALLBACK;
        // Detaching also clears the application-wide flagG and sets the device state to 0.
        HipuApplication.getInstance().flagG = false;
        final DeviceState deviceState = DeviceState.getInstance();
        deviceState.setState(0);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
