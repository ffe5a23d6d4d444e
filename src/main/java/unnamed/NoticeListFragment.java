/*
 * Shows the stored notices through a cursor adapter and hands the parsed action of a tapped notice
 * to the host activity. The host must implement both NoticeActionListener and MessageCallback. The
 * cursor is released when the view goes away or when clearAll runs.
 */
package unnamed;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The notice tab of the message center: the notices kept by LastNotificationIdStore, newest
 * first; tapping one hands its NoticeAction to the host.
 */
public class NoticeListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    private View emptyView;
    private SimpleCursorAdapter adapter;

    public NoticeListFragment() {
        this.pageName = NoticeListFragment.class.getSimpleName();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Checking here makes a wrong host fail at attach, instead of at the later casts in
        // onResume and onItemClick.
        if (!(activity instanceof NoticeActionListener) || !(activity instanceof MessageCallback)) {
            throw new ClassCastException("Activity must implement fragment's callbacks.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.message_center_notice_view, container, false);
        listView = (ListView) v.findViewById(R.id.lsv_notice);
        emptyView = v.findViewById(R.id.emptyTip);
        // The query may give null. The adapter takes it, and the empty tip covers both null and
        // zero rows.
        Cursor cursor = LastNotificationIdStore.queryNotifications();
        // The row layout is picked once, when the view is created, so a night mode change only
        // shows after the view is rebuilt.
        adapter = new SimpleCursorAdapter(getActivity(), HipuApplication.getInstance().nightMode
                ? R.layout.message_center_item_night : R.layout.message_center_item, cursor,
                new String[] { "content", "date" }, new int[] { R.id.txv_content, R.id.txv_time }, 0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        emptyView.setVisibility(cursor == null || cursor.getCount() == 0 ? View.VISIBLE : View.GONE);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MessageCallback) getActivity()).onNoticeTabShown();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // changeCursor closes the old cursor, so it is not left open after the view is gone.
        adapter.changeCursor(null);
    }

    /** Empties the list once the host cleared the stored notices. */
    public void clearAll() {
        // The adapter is null before onCreateView. It and emptyView are set together, so this
        // check covers both.
        if (adapter != null) {
            adapter.changeCursor(null);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For a cursor adapter, getItem gives the cursor moved to that row, which is read in
        // place.
        Cursor cursor = (Cursor) adapter.getItem(position);
        try {
            // parse returns null for an action name that is not a Type, and that null goes on to
            // the host as it is.
            NoticeAction action = NoticeAction.parse(new JSONObject(cursor.getString(cursor.getColumnIndex("json"))));
            ((NoticeActionListener) getActivity()).onNoticeAction(action);
        } catch (JSONException e) {
            // A notice whose json column does not parse is only logged, and the tap does nothing.
            e.printStackTrace();
        }
    }
}
