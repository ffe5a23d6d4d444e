/*
 * Lists the reading history from CommentLikeStore.queryHistory in a ListView, through a
 * cursor-backed FavoriteNewsAdapter2, and shows an empty view when there are no rows. setupList
 * creates the adapter with the first cursor. reloadHistory swaps in a fresh cursor on every resume
 * and after clearing, and onDestroy closes whatever cursor the adapter holds last. Opening an
 * entry goes through openRecord, which is reachable from outside through the static openRecordOf.
 * A night-mode mismatch on resume posts ReadingHistoryRecreateTask after flipping the flag.
 */
package com.wellatro.child.ui.settings;

import android.annotation.TargetApi;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.HipuBaseFragmentActivity;
import com.wellatro.child.ui.widgets.SwipableVerticalLinearLayout;

import unnamed.AppState;
import unnamed.Article;
import unnamed.CommentLikeStore;
import unnamed.Analytics;
import unnamed.NewsLoadTask;
import unnamed.FavoriteNewsAdapter2;
import unnamed.ReadingHistoryBackListener;
import unnamed.ReadingHistoryRecreateTask;
import unnamed.ReadingHistoryItemClickListener;
import unnamed.NewsOpenCallback2;

public class ReadingHistoryActivity extends HipuBaseFragmentActivity {
    private ListView historyList;
    private FavoriteNewsAdapter2 historyAdapter;
    private View emptyView;

    public static FavoriteNewsAdapter2 getHistoryAdapter(ReadingHistoryActivity activity) {
        return activity.historyAdapter;
    }

    public static void openRecordOf(ReadingHistoryActivity activity, Article item, int position) {
        activity.openRecord(item, position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        pageName = "uiReadHistory";
        super.onCreate(savedInstanceState);
        if (nightMode) {
            if (HipuApplication.setStatusBarTransparent(this, false)) {
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.navi_bar_bg_nt));
            }
        } else if (HipuApplication.setStatusBarTransparent(this, true)) {
            getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.navi_bar_bg));
        }

        if (nightMode) {
            setContentView(R.layout.reading_history_night);
        } else {
            setContentView(R.layout.reading_history);
        }

        ((SwipableVerticalLinearLayout) findViewById(R.id.root_container)).setOnSwipingListener(new ReadingHistoryBackListener(this));
        this.emptyView = findViewById(R.id.empty_view);
        this.historyList = ((ListView) findViewById(R.id.lsv_reading_history));
        setupList();
        Analytics.logEvent(this, "PageReadingHistory");
    }

    @Override
    @TargetApi(11)
    public void onResume() {
        super.onResume();
        if ((HipuApplication.getInstance().nightMode != nightMode)
                && (Build.VERSION.SDK_INT > 10)) {
            nightMode = (!nightMode);
            new Handler().postDelayed(new ReadingHistoryRecreateTask(this), 1L);
        }
        // Runs on every resume, including the first one right after onCreate, so records read on
        // other screens appear when the user comes back.
        reloadHistory();
    }

    private void openRecord(Article item, int position) {
        if (item != null) {
            // Each open replaces the NewsLoadTask stored in AppState. A null item starts nothing.
            AppState.getInstance().newsLoadTask = new NewsLoadTask(position);
            AppState.getInstance().newsLoadTask.start(new NewsOpenCallback2(this, item, position), null);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    public void onBack(View view) {
        onBackPressed();
    }

    public void onClearAllRecords(View view) {
        // The list is reloaded right after the store is cleared, so the empty view shows at once.
        CommentLikeStore.clearHistory();
        reloadHistory();
        Analytics.logEvent(this, "reading_history_clear_all_records");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the adapter's current cursor after the base class has finished destroying.
        closeCursor();
    }

    private void setupList() {
        this.historyList.setEmptyView(this.emptyView);
        Cursor cursor = CommentLikeStore.queryHistory();
        // On the first setup the adapter is still null, so this does nothing. On a later setup it
        // closes the previous adapter's cursor before that adapter is replaced.
        closeCursor();
        this.historyAdapter = new FavoriteNewsAdapter2(this, cursor);
        this.historyList.setAdapter(this.historyAdapter);
        this.historyList.setOnItemClickListener(new ReadingHistoryItemClickListener(this));
    }

    // Closes the cursor held by the current adapter.
    private void closeCursor() {
        // Safe on the first call and after changeCursor, since it always reads the cursor the
        // adapter holds at that moment.
        if ((this.historyAdapter != null) && (this.historyAdapter.getCursor() != null)) {
            this.historyAdapter.getCursor().close();
        }
    }

    // Reloads the history cursor into the adapter.
    public void reloadHistory() {
        Cursor cursor = CommentLikeStore.queryHistory();
        this.historyAdapter.changeCursor(cursor);
        // Tells the list view the rows changed, so the empty view and the items are redrawn
        // against the new cursor.
        this.historyAdapter.notifyDataSetChanged();
    }
}
