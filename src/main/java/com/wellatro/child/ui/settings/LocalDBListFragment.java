/*
 * Lists the stored favourites of one source type in a pull-to-refresh list, with the search bar
 * moved into the list as its first row. The listener objects built in onCreateView call back
 * through the static accessors and steps below. They share the fragment's adapter, keyword, sync
 * task, handler and dialogs. A row tap hands the list position, the keyword and the source type to
 * a NewsLoadTask. A refresh runs a SyncTask on its own thread and ends in finishRefresh, and
 * onDataChanged keeps the empty view and the edit listener in step with the rows.
 */
package com.wellatro.child.ui.settings;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wellatro.child.HipuApplication;

import unnamed.AdapterDataObserver;
import unnamed.AppState;
import unnamed.BaseFragment;
import unnamed.ClearSearchClickListener2;
import unnamed.CommentEvent;
import unnamed.DialogCallback;
import unnamed.DialogCancelListener2;
import unnamed.DocumentStore;
import unnamed.EditorActionListener;
import unnamed.FavoriteNewsAdapter;
import unnamed.FavoriteNewsAdapter2;
import unnamed.FavoriteSearchClickListener;
import unnamed.FirstClickListener;
import unnamed.HighlightCursorAdapter;
import unnamed.ItemsChangedListener;
import unnamed.ListScrollListener;
import unnamed.LocalDBFilterListener;
import unnamed.LocalDBItemClickListener;
import unnamed.NewsItem;
import unnamed.NewsLoadTask;
import unnamed.NewsOpenCallback;
import unnamed.RefreshCallback;
import unnamed.RefreshListener;
import unnamed.SearchTextWatcher2;
import unnamed.SecondClickListener;
import unnamed.ShareListener;
import unnamed.StopSyncDialogBuilder;
import unnamed.SyncTask;
import unnamed.SyncingDialog;
import unnamed.ThirdClickListener;

/**
 * The saved favourites (source type 10: jokes, else news) as a searchable list: the search words
 * filter and highlight the rows, a tap opens the doc, pull-to-refresh syncs the favourites with
 * the server (a first, full sync shows a progress dialog that asks before stopping), and edit mode
 * selects rows for deletion. The list's first row is the search bar.
 */
public class LocalDBListFragment extends BaseFragment {

    /**
     * Source type given to DocumentStore, SyncTask, NewsLoadTask and the deletions; 10 picks
     * FavoriteNewsAdapter, any other value FavoriteNewsAdapter2.
     */
    private int sourceType = 1;
    private HighlightCursorAdapter adapter;
    /**
     * True while rows are being picked for deletion; it also keeps the empty view hidden, see
     * onDataChanged.
     */
    private boolean selectMode;
    private ItemsChangedListener editListener;
    private PullToRefreshListView refreshView;
    private EditText searchInput;
    private View clearButton;
    private View emptyView;
    private View editBar;
    private ImageView deleteIcon;
    private TextView deleteCountView;
    /**
     * Current search words, null until setKeyword is called; refreshList, search and openNews all
     * read it, so the filter and the opened news use the same words.
     */
    private String keyword;
    /**
     * The running sync, or null; refresh cancels any earlier one before storing a new one, so this
     * only ever names the latest.
     */
    private SyncTask syncTask;
    /**
     * Created in onCreateView, which runs on the main thread, so it posts to the main looper; each
     * SyncTask is given it.
     */
    private Handler handler;
    /**
     * Built lazily by showProgressDialog and reused; finishRefresh and onDestroy set it back to
     * null, so the next sync builds a fresh one.
     */
    private Dialog progressDialog;
    /**
     * Built on the first askStopSync and kept for the fragment's life; dismissProgressDialog puts
     * it away together with the progress dialog.
     */
    private Dialog stopDialog;
    /**
     * One instance is kept, so search() and the listener classes hand the adapter's filter the
     * same object.
     */
    private final Filter.FilterListener filterListener = new LocalDBFilterListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pageName = "uiLocalDBList";
        handler = new Handler();
        // Night mode picks the dark layout; both layouts need the same view ids, since the lookups
        // below are shared.
        View root = inflater.inflate(HipuApplication.getInstance().nightMode ? R.layout.local_db_list_layout_night
                : R.layout.local_db_list_layout, container, false);
        searchInput = (EditText) root.findViewById(R.id.edt_search);
        clearButton = root.findViewById(R.id.imv_clear_input);
        emptyView = root.findViewById(R.id.empty_view);
        editBar = root.findViewById(R.id.edit_bar);
        deleteIcon = (ImageView) root.findViewById(R.id.imv_delete);
        deleteCountView = (TextView) root.findViewById(R.id.txv_delete_count);
        refreshView = (PullToRefreshListView) root.findViewById(R.id.lsv_db_list);

        searchInput.addTextChangedListener(new SearchTextWatcher2(this));
        searchInput.setOnEditorActionListener(new EditorActionListener(this));
        searchInput.setOnClickListener(new FavoriteSearchClickListener(this));
        clearButton.setOnClickListener(new ClearSearchClickListener2(this));
        root.findViewById(R.id.btn_first).setOnClickListener(new FirstClickListener(this));
        root.findViewById(R.id.btn_second).setOnClickListener(new SecondClickListener(this));
        root.findViewById(R.id.btn_third).setOnClickListener(new ThirdClickListener(this));

        ListView listView = refreshView.getRefreshableView();
        // The search bar is taken out of its parent and added as a list header, so it scrolls with
        // the rows; a view can have only one parent, so it must be removed first.
        View searchBar = (View) searchInput.getParent();
        ((ViewGroup) searchBar.getParent()).removeView(searchBar);
        // Passing false for isSelectable keeps the header from being clicked like a row.
        listView.addHeaderView(searchBar, null, false);
        // The first cursor holds every stored doc of the type, since null search words are passed.
        if (sourceType == 10) {
            adapter = new FavoriteNewsAdapter(getActivity(), DocumentStore.searchDocs(null, 10));
        } else {
            adapter = new FavoriteNewsAdapter2(getActivity(), DocumentStore.searchDocs(null, sourceType));
        }
        adapter.setListener(new ShareListener(this));
        // The observer hears each change of the adapter's data, so filtering, refreshes and
        // deletions all reach the empty view and the edit listener.
        adapter.registerDataSetObserver(new AdapterDataObserver(this));
        refreshView.setAdapter(adapter);
        refreshView.setOnRefreshListener(new RefreshListener(this));
        refreshView.setOnScrollListener(new ListScrollListener(this));
        listView.setOnItemClickListener(new LocalDBItemClickListener(this));
        // Run once here so the empty view is right before any change is reported.
        onDataChanged(this);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The sync is cancelled and forgotten and both dialogs are put away before the adapter's
        // cursor is closed.
        cancelSync(this);
        dismissProgressDialog(this);
        progressDialog = null;
        // adapter is still null when the view was never created.
        if (adapter != null && adapter.getCursor() != null) {
            adapter.getCursor().close();
        }
    }

    /** Reads the rows again with the current search words. */
    public void refreshList() {
        adapter.updateKeyword(keyword);
    }

    public void setEditListener(ItemsChangedListener listener) {
        editListener = listener;
    }

    public boolean isEditing() {
        return selectMode;
    }

    public boolean isEmpty() {
        // A fragment whose view was not created yet counts as empty.
        return adapter == null || adapter.getCount() == 0;
    }

    public void startEditing() {
        selectMode = true;
        // Any old selection is cleared first, so edit mode always starts with a count of zero and
        // the disabled delete icon.
        adapter.clearSelection();
        adapter.setSelectMode(true);
        showSelectedCount();
        editBar.setVisibility(View.VISIBLE);
    }

    public void stopEditing() {
        // Unlike startEditing, this does not touch the empty view; callers that need it updated
        // call onDataChanged afterwards.
        selectMode = false;
        adapter.clearSelection();
        adapter.setSelectMode(false);
        editBar.setVisibility(View.GONE);
    }

    private void showSelectedCount() {
        int size = adapter.getSelectedCount();
        // With nothing selected the icon is the disabled one and the count text is empty; with 3
        // selected the text reads "(3)".
        deleteIcon.setImageResource(size > 0 ? R.drawable.collection_delete : R.drawable.collection_delete_disabled);
        deleteCountView.setText(size > 0 ? "(" + size + ")" : "");
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) HipuApplication.getInstance()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The search box's window token tells the input service which window's keyboard to hide.
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    // Accessors and steps used by the listener classes

    public static HighlightCursorAdapter getAdapter(LocalDBListFragment f) {
        return f.adapter;
    }

    public static boolean isSelectMode(LocalDBListFragment f) {
        return f.selectMode;
    }

    public static ImageView getDeleteIcon(LocalDBListFragment f) {
        return f.deleteIcon;
    }

    public static TextView getDeleteCountView(LocalDBListFragment f) {
        return f.deleteCountView;
    }

    public static SyncTask getSyncTask(LocalDBListFragment f) {
        return f.syncTask;
    }

    public static Handler getHandler(LocalDBListFragment f) {
        return f.handler;
    }

    public static PullToRefreshListView getRefreshView(LocalDBListFragment f) {
        return f.refreshView;
    }

    public static int getSourceType(LocalDBListFragment f) {
        return f.sourceType;
    }

    public static Filter.FilterListener getFilterListener(LocalDBListFragment f) {
        return f.filterListener;
    }

    public static View getClearButton(LocalDBListFragment f) {
        return f.clearButton;
    }

    public static EditText getSearchInput(LocalDBListFragment f) {
        return f.searchInput;
    }

    public static Dialog getProgressDialog(LocalDBListFragment f) {
        return f.progressDialog;
    }

    public static void setKeyword(LocalDBListFragment f, String keyword) {
        f.keyword = keyword;
    }

    /**
     * Opens the doc at position of the list in the news screen, which pages through the list;
     * scrollToComment opens it at its comments.
     */
    public static void openNews(LocalDBListFragment f, NewsItem item, int position, boolean scrollToComment) {
        // The task gets the list position, the current search words and the source type, and it
        // replaces any task kept in AppState's newsLoadTask.
        NewsLoadTask task = new NewsLoadTask(position, f.keyword, f.sourceType);
        AppState.getInstance().newsLoadTask = task;
        task.start(new NewsOpenCallback(f, item, position, scrollToComment), null);
    }

    /** Pull-to-refresh: syncs the favourites of this type with the server on a worker thread. */
    public static void refresh(LocalDBListFragment f) {
        // Any earlier sync is cancelled and dropped first, so syncTask only ever names the newest
        // one.
        cancelSync(f);
        f.syncTask = new SyncTask(f.handler, new RefreshCallback(f), f.sourceType);
        // The task runs on a new plain thread named favorite-sync, not on a pool, and it was given
        // the fragment's handler to report through.
        new Thread(f.syncTask, "favorite-sync").start();
    }

    /** Stops and forgets the running sync, if any. */
    public static void cancelSync(LocalDBListFragment f) {
        if (f.syncTask != null) {
            f.syncTask.cancel();
            // Nulling the field after cancel means a second call, for example refresh and then
            // onDestroy, does nothing.
            f.syncTask = null;
        }
    }

    /** Shows the progress dialog of a running sync; cancelling it asks whether to stop. */
    public static void showProgressDialog(LocalDBListFragment f) {
        // Nothing is shown over a detached or finishing activity, since a dialog needs a live
        // window.
        if (f.getActivity() == null || f.getActivity().isFinishing()) {
            return;
        }
        // Built once and shown again on later calls until finishRefresh or onDestroy null the
        // field.
        if (f.progressDialog == null) {
            f.progressDialog = new SyncingDialog(f.getActivity());
            f.progressDialog.setOnCancelListener(new DialogCancelListener2(f));
        }
        f.progressDialog.show();
    }

    /** Puts away the progress dialog and the question whether to stop; both are kept. */
    public static void dismissProgressDialog(LocalDBListFragment f) {
        // The isShowing checks let this run when neither dialog was ever shown or both are already
        // gone.
        if (f.stopDialog != null && f.stopDialog.isShowing()) {
            f.stopDialog.dismiss();
        }
        if (f.progressDialog != null && f.progressDialog.isShowing()) {
            f.progressDialog.dismiss();
        }
    }

    /** The progress dialog was cancelled: asks whether to stop the sync or go on. */
    public static void askStopSync(LocalDBListFragment f) {
        if (f.getActivity() == null || f.getActivity().isFinishing()) {
            return;
        }
        // Built once with the fragment's strings and a DialogCallback, then shown again on later
        // cancels.
        if (f.stopDialog == null) {
            f.stopDialog = new StopSyncDialogBuilder().setMessage(f.getString(R.string.nav_stop_sync_message))
                    .setLeftButton(f.getString(R.string.stop_sync_left_button))
                    .setRightButton(f.getString(R.string.stop_sync_right_button))
                    .setListener(new DialogCallback(f)).build(f.getActivity());
        }
        f.stopDialog.show();
    }

    /** The sync has ended and the list was read again: its progress dialog goes. */
    public static void finishRefresh(LocalDBListFragment f) {
        dismissProgressDialog(f);
        // Dropping the dialog makes the next sync build a new one.
        f.progressDialog = null;
        onDataChanged(f);
    }

    public static void onDataChanged(LocalDBListFragment f) {
        // The empty view shows only with no rows and edit mode off; 0 rows while editing keeps it
        // hidden.
        f.emptyView.setVisibility(f.isEmpty() && !f.selectMode ? View.VISIBLE : View.GONE);
        // The edit listener is optional and stays null until setEditListener is called.
        if (f.editListener != null) {
            f.editListener.onItemsChanged();
        }
    }

    /** Filters the list by the search box's words and puts the keyboard away. */
    public static void search(LocalDBListFragment f) {
        f.hideKeyboard();
        // The adapter's Filter filters on a worker thread with the current keyword, and
        // filterListener is told on the main thread when it is done.
        f.adapter.getFilter().filter(f.keyword, f.filterListener);
    }

    /** The share picker comes up over the list: the keyboard goes. */
    public static void hideKeyboardForShare(LocalDBListFragment f) {
        f.hideKeyboard();
    }

    /** Edit bar, first button: selects every row, or none when all are selected. */
    public static void onToggleSelectAll(LocalDBListFragment f) {
        f.adapter.toggleAll();
        // showSelectedCount follows, so the icon and the count match the new selection.
        f.showSelectedCount();
    }

    /** Edit bar, second button: deletes the selected rows, unliked on the server too, and ends edit mode. */
    public static void onDeleteSelected(LocalDBListFragment f) {
        // With nothing selected the button does nothing, and edit mode stays on.
        if (f.adapter.getSelectedCount() == 0) {
            return;
        }
        // For each selected doc the local row is deleted first and only then is an unlike
        // dispatched, so the local delete does not depend on the server's reply.
        for (String docId : f.adapter.getSelectedItems()) {
            DocumentStore.deleteDoc(docId, f.sourceType);
            CommentEvent unlike = new CommentEvent(null);
            unlike.setParams(docId, null, f.sourceType, 9, false, null, null);
            unlike.setLike(false);
            unlike.dispatch();
        }
        // stopEditing clears the selection before refreshList reads the rows again without the
        // deleted docs.
        f.stopEditing();
        f.refreshList();
    }

    /** Edit bar, third button: ends edit mode. */
    public static void onFinishEditing(LocalDBListFragment f) {
        f.stopEditing();
        // stopEditing leaves the empty view alone, so onDataChanged runs here; an empty list that
        // was hidden while editing now shows its empty view.
        onDataChanged(f);
    }
}
