/*
 * Runs the channel search screen: the user types a keyword, sees suggestions in a hint list, and
 * opens the chosen channel in a content list. The activity holds the views and state, and hands
 * the behaviour to small listener, adapter and callback classes that reach back in through the
 * static accessors below. showHintList and showHotWords swap the hint list with the hot-word and
 * history panels. Up to three recent keywords live in the search_history preferences file under
 * keys 0, 1 and 2; saveSearchHistory writes them, loadSearchHistory reads them and
 * refreshSearchHistory redraws them on each resume.
 */
package com.wellatro.child.ui.search;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.HipuBaseFragmentActivity;
import com.wellatro.child.ui.lists.ContentListActivity;
import com.wellatro.child.ui.widgets.CusEditText;
import com.wellatro.child.ui.widgets.SwipableVerticalLinearLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import unnamed.ActionBarListener;
import unnamed.Analytics;
import unnamed.Channel;
import unnamed.ChannelSearchRequest;
import unnamed.RecommendWordAdapter;
import unnamed.RequestCallback2;
import unnamed.SearchBackClickListener;
import unnamed.SearchChannelActionListener;
import unnamed.SearchChannelAdapter;
import unnamed.SearchChannelEditorActionListener;
import unnamed.SearchChannelItemClickListener;
import unnamed.SearchChannelKeyListener;
import unnamed.SearchChannelRecommendClickListener;
import unnamed.SearchChannelRequestCallback;
import unnamed.SearchChannelScrollListener;
import unnamed.SearchChannelTextWatcher;
import unnamed.SearchChannelViewClickListener;
import unnamed.SearchClearClickListener;
import unnamed.SearchHistoryClickListener;

public class SearchChannelActivity extends HipuBaseFragmentActivity implements ActionBarListener {

    /**
     * Built in setupRecommendWords from the three launch extras, so it is null until onCreate has
     * read them.
     */
    private RecommendWordAdapter recommendAdapter = null;

    private View searchHistoryContainer;
    private View hotWordsContainer;

    private LinearLayout historyListContainer;

    private ListView recommendWordsList = null;
    /**
     * submitSearch reads only the first entry, and only when the keyword it receives is empty.
     */
    private LinkedList<Channel> recentSearches = new LinkedList<Channel>();

    private CusEditText keywordEdit = null;
    /**
     * Read from the voiceInput extra in onCreate and cleared by onPostResume after one analytics
     * event, so later resumes do not log again.
     */
    boolean voiceInput = false;

    private View hintHeaderView;
    private TextView hintHeaderText;
    private ListView hintListView;

    private View clearInputView;

    private View clearHistoryButton;

    private TextView othersSearchText;

    /**
     * These three are copied from the launch intent in onCreate and only feed the recommend
     * adapter and the label choice.
     */
    private String channelId;
    private String recommendWord;
    private boolean fromChannelEdit;

    // Accessors used by the listener and adapter classes
    public static View getClearInputView(SearchChannelActivity activity) {
        return activity.clearInputView;
    }

    public static void callShowSoftInput(SearchChannelActivity activity, View view) {
        activity.showSoftInput(view);
    }

    public static void callPerformSearch(SearchChannelActivity activity, CharSequence query) {
        activity.performSearch(query);
    }

    public static void callSaveSearchHistory(SearchChannelActivity activity, String keyword) {
        activity.saveSearchHistory(keyword);
    }

    public static void callSubmitSearch(SearchChannelActivity activity, String keyword, String eventCategory) {
        activity.submitSearch(keyword, eventCategory);
    }

    public static void callOpenChannel(SearchChannelActivity activity, Channel channel) {
        activity.openChannel(channel);
    }

    public static void callShowHintList(SearchChannelActivity activity) {
        activity.showHintList();
    }

    public static TextView getHintHeaderText(SearchChannelActivity activity) {
        return activity.hintHeaderText;
    }

    /**
     * Returns the same adapter instance that setupHintList attaches to hintListView, so changes
     * made through it show in the list.
     */
    public static BaseAdapter getHintAdapter(SearchChannelActivity activity) {
        return activity.hintAdapter;
    }

    public static void callShowHotWords(SearchChannelActivity activity) {
        activity.showHotWords();
    }

    public static LinkedList<Channel> getRecentSearches(SearchChannelActivity activity) {
        return activity.recentSearches;
    }

    public static View getHintHeaderView(SearchChannelActivity activity) {
        return activity.hintHeaderView;
    }

    public static ListView getHintListView(SearchChannelActivity activity) {
        return activity.hintListView;
    }

    public static boolean isNightMode(SearchChannelActivity activity) {
        return activity.nightMode;
    }

    public static View.OnClickListener getHintItemClickListener(SearchChannelActivity activity) {
        return activity.hintItemClickListener;
    }

    public static CusEditText getKeywordEdit(SearchChannelActivity activity) {
        return activity.keywordEdit;
    }

    public static void callHideSoftInput(SearchChannelActivity activity) {
        activity.hideSoftInput();
    }

    public static void callClearSearchHistory(SearchChannelActivity activity) {
        activity.clearSearchHistory();
    }

    /**
     * Opens the screen with no keyword and flags it as coming from channel editing, which switches
     * the label above the recommend list and is passed to the recommend adapter. A null or
     * finishing caller gets nothing. CLEAR_TOP closes activities above an existing instance in the
     * task, and the fade transition is applied even when startActivity threw.
     */
    public static void launchFromChannelEdit(Activity context) {
        if (context == null || context.isFinishing()) {
            return;
        }
        Intent intent = new Intent(context, SearchChannelActivity.class);
        intent.putExtra("from_channel_edit", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        context.overridePendingTransition(R.anim.fade, R.anim.stay);
    }

    public static void launchWithKeyword(Activity context, String keyword,
                                         String channelId,
                                         String recommendId) {
        // Same launch as launchWithVoiceInput with the voice flag off.
        launchWithVoiceInput(context, keyword, false, channelId, recommendId);
    }

    /**
     * All four extras are put even when null; onCreate appends the keyword only when it is
     * non-null, and recommendId travels under the recommend_word key.
     */
    public static void launchWithVoiceInput(Activity context, String keyword, boolean voice,
                                            String channelId,
                                            String recommendId) {
        if (context == null || context.isFinishing()) {
            return;
        }
        Intent intent = new Intent(context, SearchChannelActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("voiceInput", voice);
        intent.putExtra("from_channel_id", channelId);
        intent.putExtra("recommend_word", recommendId);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        context.overridePendingTransition(R.anim.fade, R.anim.stay);
    }

    private void showSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which hideSoftInput
        // does.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Results do not come back here: the request carries searchListener, a
     * SearchChannelRequestCallback on this activity, and is passed to addListener before dispatch.
     */
    private void performSearch(CharSequence query) {
        ChannelSearchRequest request = new ChannelSearchRequest(this.searchListener);
        request.setKeyword(query.toString());
        addListener(request);
        request.dispatch();
    }

    /**
     * Moves the keyword to the front and keeps three. With stored [a, b, c], saving b gives [b, a,
     * c]; saving d gives [d, a, b, c], of which only d, a and b are written, so c is dropped.
     * Empty keywords are ignored.
     */
    private void saveSearchHistory(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        List<String> history = loadSearchHistory();
        // The index advances only when nothing was removed, so every copy of the keyword is
        // dropped, including ones next to each other.
        for (int i = 0; i < history.size(); ) {
            String word = history.get(i);
            if (keyword.equals(word)) {
                history.remove(i);
            } else {
                i++;
            }
        }

        history.add(0, keyword);
        SharedPreferences preferences = HipuApplication.getInstance().getSharedPreferences("search_history", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Clearing first means no key left from an older list survives the rewrite below.
        editor.clear();

        for (int i = 0; i < history.size() && i < 3; i++) {
            editor.putString(Integer.toString(i), history.get(i));
        }
        editor.commit();
    }

    /**
     * An empty keyword means the box text is used: the first recent search is reused only when its
     * name matches the hint header text, keeping its fields, otherwise a new Channel is made from
     * the trimmed box text. A non-empty keyword always gets a fresh Channel with no id.
     */
    private void submitSearch(String keyword, String eventCategory) {
        Channel item = null;
        if (TextUtils.isEmpty(keyword)) {
            if (!recentSearches.isEmpty() && hintHeaderText != null) {
                item = recentSearches.get(0);
                if (!item.name.equals(hintHeaderText.getText())) {
                    item = null;
                }
            }

            if (item == null) {
                item = new Channel();
                item.name = keywordEdit.getText().toString().trim();
            }
        } else {
            item = new Channel();
            item.name = keyword;
        }

        // Names that are empty or equal to the hot news channel string are neither logged, saved
        // nor opened, so the call then has no effect.
        if (item != null && !TextUtils.isEmpty(item.name)
                && !getString(R.string.hot_news_channel).equals(item.name)) {
            ContentValues values = new ContentValues();
            values.put("channelName", item.name);
            values.put("word", item.name);
            Analytics.logEvent(this, "clickChannel", eventCategory, values);

            saveSearchHistory(item.name);
            openChannel(item);
        }
    }

    /**
     * Channels without an id open in search mode 3 and those with one in mode 0, both with the
     * name as the search term; null does nothing.
     */
    private void openChannel(Channel channel) {
        if (channel != null) {
            if (TextUtils.isEmpty(channel.id)) {
                ContentListActivity
                        .startWithSearch(this, channel,
                                3, channel.name);
            } else {
                ContentListActivity
                        .startWithSearch(this, channel,
                                0, channel.name);
            }
        }
    }

    /**
     * With no stored keywords the whole history panel is hidden and the old chips are left as they
     * are; otherwise one chip per keyword is rebuilt in stored order.
     */
    private void refreshSearchHistory() {
        List<String> history = loadSearchHistory();
        if (history == null || history.isEmpty()) {
            searchHistoryContainer.setVisibility(View.GONE);
            return;
        }

        searchHistoryContainer.setVisibility(View.VISIBLE);

        // Without this each resume would add a second set of chips.
        historyListContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);

        for (int i = 0; i < history.size(); i++) {
            String hotword = history.get(i);

            TextView tag = (TextView)inflater.inflate(R.layout.recommend_word_item, historyListContainer, false);
            // Ten density-independent pixels in screen pixels: at density 2.0 this is 20, cast
            // down to an int.
            int padding = (int)(10.0F * HipuApplication.getInstance().getDisplayMetrics().density);
            tag.setPadding(padding, 0, padding, 0);
            tag.setText(hotword);
            if (nightMode) {
                tag.setTextColor(HipuApplication.getInstance().getResources().getColor(R.color.topbar_text_nt));
                tag.setBackgroundResource(R.drawable.selector_recommend_tag_bg_nt);
            }
            // Each chip's listener is given its own keyword.
            tag.setOnClickListener(new SearchHistoryClickListener(this, hotword));

            historyListContainer.addView(tag);
        }
    }

    /**
     * Reads keys 0 to 2 and skips missing or empty ones, so the list has zero to three items and
     * is never null.
     */
    private List<String> loadSearchHistory() {
        SharedPreferences preferences = HipuApplication.getInstance().getSharedPreferences("search_history", Context.MODE_PRIVATE);
        List<String> history = new ArrayList<String>(3);

        for (int i = 0; i < 3; i++) {
            String word = preferences.getString(Integer.toString(i), null);
            if (!TextUtils.isEmpty(word)) {
                history.add(word);
            }
        }

        return history;
    }

    private void clearSearchHistory() {
        SharedPreferences preferences = HipuApplication.getInstance().getSharedPreferences("search_history", Context.MODE_PRIVATE);
        // Clearing the whole file removes all three keys at once; the redraw then hides the panel.
        preferences.edit().clear().commit();
        refreshSearchHistory();
        Analytics.logEvent("cleanSearchHistory");
    }

    /**
     * These fields are created with the instance, before onCreate, so the accessors can return
     * them to the listener classes at any time.
     */
    private BaseAdapter hintAdapter = new SearchChannelAdapter(this);
    private View.OnClickListener hintItemClickListener = new SearchChannelItemClickListener(this);

    /**
     * Needs hintListView already found, and picks the header layout by nightMode.
     */
    private void setupHintList() {
        LayoutInflater inflater = LayoutInflater.from(this);

        if (nightMode)
            hintHeaderView = inflater.inflate(R.layout.search_hint_list_header_night, hintListView, false);
        else
            hintHeaderView = inflater.inflate(R.layout.search_hint_list_header, hintListView, false);

        hintHeaderText = (TextView)hintHeaderView.findViewById(R.id.txv_hint_header);
        // The header is added before setAdapter, the order ListView requires on older platform
        // versions.
        hintListView.addHeaderView(hintHeaderView);
        hintHeaderView.setOnClickListener(new SearchChannelViewClickListener(this));
        hintListView.setOnScrollListener(new SearchChannelScrollListener(this));
        hintListView.setAdapter(hintAdapter);
    }

    private void showHintList() {
        hintListView.setVisibility(View.VISIBLE);
        hotWordsContainer.setVisibility(View.GONE);
    }

    private void showHotWords() {
        hintListView.setVisibility(View.GONE);
        hotWordsContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Reads channelId, recommendWord and fromChannelEdit, so it must run after onCreate has copied
     * them from the intent.
     */
    private void setupRecommendWords() {
        recommendAdapter = new RecommendWordAdapter(channelId, recommendWord, fromChannelEdit);
        recommendAdapter.setWordClickListener(this.recommendClickListener);
        recommendWordsList.setAdapter(recommendAdapter);
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the box's window token, so it only works once onCreate has found keywordEdit.
        imm.hideSoftInputFromWindow(keywordEdit.getWindowToken(), 0);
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

    @Override
    public void onBackPressed() {
        overridePendingTransition(0, R.anim.stay);
        super.onBackPressed();
    }

    private TextWatcher searchTextWatcher = new SearchChannelTextWatcher(this);
    private View.OnClickListener recommendClickListener = new SearchChannelRecommendClickListener(this);

    private RequestCallback2 searchListener = new SearchChannelRequestCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // pageName is set before super.onCreate runs and is reused in onResume's count event.
        pageName = "uiSearch";

        super.onCreate(savedInstanceState);

        if (nightMode) {
            if (HipuApplication.setStatusBarTransparent(this, false))
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.navi_bar_bg_nt));
        } else {
            if (HipuApplication.setStatusBarTransparent(this, true))
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.navi_bar_bg));
        }

        applyTheme();
        if (!nightMode)
            setContentView(R.layout.search_view_layout);
        else
            setContentView(R.layout.search_view_layout_night);

        SwipableVerticalLinearLayout swipableLayout = (SwipableVerticalLinearLayout)findViewById(R.id.swipper);
        swipableLayout.setOnSwipingListener(this);

        keywordEdit = (CusEditText)findViewById(R.id.edtKeyword);
        keywordEdit.setOnEditorActionListener(new SearchChannelEditorActionListener(this));
        keywordEdit.setCusKeyListener(new SearchChannelKeyListener(this));

        Intent intent = getIntent();
        fromChannelEdit = intent.getBooleanExtra("from_channel_edit", false);

        String query = intent.getStringExtra("keyword");
        // The keyword is appended before onResume attaches the text watcher, so this prefill does
        // not go through the watcher.
        if (query != null) {
            keywordEdit.getText().append(query);
        }
        channelId = intent.getStringExtra("from_channel_id");
        recommendWord = intent.getStringExtra("recommend_word");

        othersSearchText = (TextView)findViewById(R.id.others_search);
        if (fromChannelEdit) {
            othersSearchText.setText(R.string.others_book);
        } else {
            othersSearchText.setText(R.string.others_search);
        }

        recommendWordsList = (ListView)findViewById(R.id.recommendWordsList);
        // Both list setups depend on state set just above them: the intent fields for the
        // recommend list and hintListView for the hint list.
        setupRecommendWords();

        hintListView = (ListView)findViewById(R.id.hintList);
        setupHintList();

        this.voiceInput = intent.getBooleanExtra("voiceInput", false);

        clearInputView = findViewById(R.id.imv_clear_input);
        clearInputView.setOnClickListener(new SearchClearClickListener(this));

        View cancel = findViewById(R.id.btnCancel);
        cancel.setOnClickListener(new SearchBackClickListener(this));

        clearHistoryButton = findViewById(R.id.btn_clear_history);
        clearHistoryButton.setOnClickListener(new SearchChannelActionListener(this));

        // The history containers are found last; refreshSearchHistory first touches them in
        // onResume, after onCreate has returned.
        this.hotWordsContainer = findViewById(R.id.container_hot_words);
        this.searchHistoryContainer = findViewById(R.id.container_search_history);
        this.historyListContainer = (LinearLayout)findViewById(R.id.container_history_list);

        Analytics.logEvent(this, "PageSearchChn");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        if (voiceInput) {
            voiceInput = false;
            Analytics.logEvent("voiceInputStart");
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onResume() {
        super.onResume();
        // The theme can change while this screen is in the background. recreate needs API 11,
        // which is why the SDK check is there.
        if (HipuApplication.getInstance().nightMode != nightMode &&
        		android.os.Build.VERSION.SDK_INT > 10) {
        	nightMode = !nightMode;

            // Execution continues after recreate() is called, so the rest of this method still
            // runs on the current instance.
            recreate();
        }

        // The watcher is removed before it is added, so no resume attaches it twice.
        keywordEdit.removeTextChangedListener(this.searchTextWatcher);
        keywordEdit.addTextChangedListener(this.searchTextWatcher);

        // Trimmed text decides the clear button, so a box with only spaces hides it.
        String input = keywordEdit.getText().toString().trim();
        if (input.equals("")) {
            clearInputView.setVisibility(View.GONE);
        } else {
            clearInputView.setVisibility(View.VISIBLE);
        }

        refreshSearchHistory();
        MiStatInterface.recordCountEvent(pageName, "onResume");
    }
}
