/*
 * Hosts the favourites list, a LocalDBListFragment declared in the layout, and adds an edit
 * toggle. onEdit flips the fragment between editing and normal mode and relabels the button; the
 * fragment reports edit changes through FavoriteSearchEditListener, which reaches the button and
 * fragment through the static accessors. On resume the screen rebuilds itself if the app-wide
 * night setting changed.
 */
package com.wellatro.child.ui.settings;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.HipuBaseFragmentActivity;
import com.wellatro.child.ui.widgets.SwipableVerticalLinearLayout;

import unnamed.Analytics;
import unnamed.ActivityRecreateRunnable;
import unnamed.FavoriteSearchBackListener;
import unnamed.FavoriteSearchEditListener;

public class FavoriteSearchActivity extends HipuBaseFragmentActivity {

    private TextView editButton;

    private LocalDBListFragment listFragment;

    private Handler handler;

    // Accessors used by the listener classes
    public static LocalDBListFragment getListFragment(FavoriteSearchActivity activity) {
        return activity.listFragment;
    }

    public static TextView getEditButton(FavoriteSearchActivity activity) {
        return activity.editButton;
    }

    public void onBack(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        pageName = "uiFavSearch";
        super.onCreate(savedInstanceState);
        if (nightMode) {
            if (HipuApplication.setStatusBarTransparent(this, false))
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.navi_bar_bg_nt));
        } else {
            if (HipuApplication.setStatusBarTransparent(this, true))
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.navi_bar_bg));
        }

        // Created in onCreate because onResume, which always follows, may post to it.
        this.handler = new Handler();

        if (nightMode)
            setContentView(R.layout.favorite_search_layout_night);
        else
            setContentView(R.layout.favorite_search_layout);

        SwipableVerticalLinearLayout swipableLayout = (SwipableVerticalLinearLayout)findViewById(R.id.root_container);
        swipableLayout.setOnSwipingListener(new FavoriteSearchBackListener(this));

        editButton = (TextView)findViewById(R.id.btn_edit);

        // Only found after setContentView, since the fragment comes from the layout; the edit
        // listener is attached right away.
        listFragment = (LocalDBListFragment) getSupportFragmentManager().findFragmentById(R.id.frag_db_list);
        listFragment.setEditListener(new FavoriteSearchEditListener(this));

        Analytics.logEvent(this, "PageFavorite");
    }

    /**
     * Uses the fragment's own editing state rather than a field here, so the button label always
     * follows the fragment: while editing it reads cancel, otherwise the edit label.
     */
    public void onEdit(View view) {
        if (listFragment.isEditing()) {
            listFragment.stopEditing();
            editButton.setText(getString(R.string.edit_channel));
        } else {
            listFragment.startEditing();
            editButton.setText(getString(R.string.cancel));
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onResume() {
        super.onResume();
        if (HipuApplication.getInstance().nightMode != nightMode && Build.VERSION.SDK_INT > 10) {
            // The field is flipped before the rebuild is queued, so a second resume of this same
            // instance does not queue it again.
            nightMode = !nightMode;
            // Posting defers the rebuild until after this onResume returns, instead of rebuilding
            // from inside it.
            handler.postDelayed(new ActivityRecreateRunnable(this), 1);
        }
    }
}
