/*
 * Lets the user search channels by keyword and hands the chosen one back to the
 * ChannelGroupCreateActivity that started it. launch starts it for a result. The listeners
 * attached in onCreate (text watcher, editor action, search, clear, back, list scroll and row
 * clicks) are separate classes created with this activity, which reach its views, result list and
 * adapter through the static accessors. searchChannels sends a ChannelSearchRequest answered
 * through a SearchChannelCallback. openChannel ends the screen with RESULT_OK and the channel
 * under "channel_result".
 */
package com.wellatro.child.ui.navibar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.HipuBaseActivity;
import com.wellatro.child.ui.widgets.SwipableVerticalLinearLayout;

import java.util.LinkedList;

import unnamed.ActionBarListener;
import unnamed.BackClickListener2;
import unnamed.Channel;
import unnamed.ChannelClickListener;
import unnamed.ChannelSearchRequest;
import unnamed.ClearSearchClickListener;
import unnamed.ScrollStateListener;
import unnamed.SearchButtonClickListener;
import unnamed.SearchChannelCallback;
import unnamed.SearchEditorActionListener;
import unnamed.SearchHintAdapter;
import unnamed.SearchTextWatcher;

/**
 * Searches channels to put into a group: every edit of the keyword searches, the results that the
 * user has not subscribed are listed, and a tapped one goes back as the "channel_result" extra.
 */
public class SearchChannelForGroupActivity extends HipuBaseActivity implements ActionBarListener {

    /**
     * Passed with startActivityForResult in launch, so the result reaches the launching activity
     * with this code.
     */
    private static final int REQUEST_CODE = 1234;

    private final LinkedList<Channel> resultList = new LinkedList<Channel>();
    private EditText keywordEdit;
    private View clearButton;
    private ListView listView;
    private View headerView;
    private TextView headerText;
    private BaseAdapter adapter;
    /**
     * One listener instance, handed out through getItemClickListener, serves all the result rows.
     */
    private final View.OnClickListener itemClickListener = new ChannelClickListener(this);

    public static void launch(ChannelGroupCreateActivity activity) {
        activity.startActivityForResult(new Intent(activity, SearchChannelForGroupActivity.class), REQUEST_CODE);
    }

    public static LinkedList<Channel> getResultList(SearchChannelForGroupActivity activity) {
        return activity.resultList;
    }

    public static boolean isNightMode(SearchChannelForGroupActivity activity) {
        return activity.nightMode;
    }

    public static View.OnClickListener getItemClickListener(SearchChannelForGroupActivity activity) {
        return activity.itemClickListener;
    }

    public static View getClearButton(SearchChannelForGroupActivity activity) {
        return activity.clearButton;
    }

    public static EditText getKeywordEdit(SearchChannelForGroupActivity activity) {
        return activity.keywordEdit;
    }

    public static TextView getHeaderText(SearchChannelForGroupActivity activity) {
        return activity.headerText;
    }

    public static View getHeaderView(SearchChannelForGroupActivity activity) {
        return activity.headerView;
    }

    public static ListView getListView(SearchChannelForGroupActivity activity) {
        return activity.listView;
    }

    public static BaseAdapter getAdapter(SearchChannelForGroupActivity activity) {
        return activity.adapter;
    }

    /**
     * Each call sends a new request with its own callback. The keyword is not trimmed here, unlike
     * in performSearch, and must be non-null because toString is called on it.
     */
    public static void searchChannels(SearchChannelForGroupActivity activity, CharSequence keyword) {
        ChannelSearchRequest request = new ChannelSearchRequest(new SearchChannelCallback(activity));
        request.setKeyword(keyword.toString());
        activity.addListener(request);
        request.dispatch();
    }

    /**
     * The search button and the keyboard's search action: searches the keyword now and closes the
     * keyboard.
     */
    public static void performSearch(SearchChannelForGroupActivity activity) {
        // A keyword that is blank after trimming sends no request, but the keyboard is still
        // hidden.
        String keyword = activity.keywordEdit.getText().toString().trim();
        if (keyword.length() > 0) {
            searchChannels(activity, keyword);
        }
        onScrollIdle(activity);
    }

    /**
     * Only hides the soft keyboard for the keyword field. Search, back and picking a result call
     * it as well as the scroll listener.
     */
    public static void onScrollIdle(SearchChannelForGroupActivity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.keywordEdit.getWindowToken(), 0);
    }

    public static void openChannel(SearchChannelForGroupActivity activity, Channel channel) {
        onScrollIdle(activity);
        // The channel goes into the result Intent as an extra, which requires Channel to be
        // Serializable or Parcelable for putExtra to accept it.
        activity.setResult(RESULT_OK, new Intent().putExtra("channel_result", channel));
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // pageName is assigned before super.onCreate so it is already set while the base class's
        // onCreate runs. nightMode is read only after that call.
        pageName = "uiSearchChannelForGroup";
        super.onCreate(savedInstanceState);
        setContentView(nightMode ? R.layout.search_channel_for_group_layout_night : R.layout.search_channel_for_group_layout);
        ((SwipableVerticalLinearLayout) findViewById(R.id.swipper)).setOnSwipingListener(this);
        findViewById(R.id.btnBack).setOnClickListener(new BackClickListener2(this));
        findViewById(R.id.btnSearch).setOnClickListener(new SearchButtonClickListener(this));
        clearButton = findViewById(R.id.imv_clear_input);
        clearButton.setOnClickListener(new ClearSearchClickListener(this));
        // The header is inflated without a parent and is not added to the list here; other classes
        // reach it through getHeaderView and getHeaderText.
        headerView = LayoutInflater.from(this).inflate(nightMode ? R.layout.search_hint_list_header_night : R.layout.search_hint_list_header, null, false);
        headerText = (TextView) headerView.findViewById(R.id.txv_hint_header);
        adapter = new SearchHintAdapter(this);
        listView = (ListView) findViewById(R.id.hintList);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new ScrollStateListener(this));
        keywordEdit = (EditText) findViewById(R.id.edtKeyword);
        keywordEdit.addTextChangedListener(new SearchTextWatcher(this));
        keywordEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
        // The keyword field gets focus at once so typing can start without a tap.
        keywordEdit.requestFocus();
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before finishing. Afterwards there is no enter animation, and the
        // page slides out to the right.
        onScrollIdle(this);
        super.onBackPressed();
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    @Override
    public void onSwipeBack() {
        onBackPressed();
    }

    @Override
    public void onSwipeForward() {
    }

    @Override
    public void onSwipeCancel() {
    }
}
