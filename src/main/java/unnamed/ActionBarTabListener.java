/*
 * Routes action bar tab presses to the news activity. Both selecting and reselecting a tab pass
 * the tab's custom view and position to one dispatcher, which maps positions 0 to 3 onto the
 * activity's write-comment, comments, share and more handlers; other positions do nothing. The
 * first event for tab 0 is swallowed, so only later presses of that tab open the comment writer.
 */
package unnamed;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.view.View;

import com.wellatro.child.ui.content.NewsActivity;

public class ActionBarTabListener implements ActionBar.TabListener {
    final NewsActivity activity;

    /**
     * Set true by the constructor and cleared by the first position-0 event; it stays false after
     * that.
     */
    private boolean skipFirstSelect;

    public ActionBarTabListener(NewsActivity activity) {
        this.activity = activity;
        skipFirstSelect = true;
    }

    private void onTabAction(View v, int position) {
        switch (position) {
            case 0:
                if (skipFirstSelect) {
                    skipFirstSelect = false;
                    return;
                }
                activity.onWriteComment(v);
                break;
            case 1:
                activity.onCommentClicked(v);
                break;
            case 2:
                activity.onShareClicked(v);
                break;
            case 3:
                activity.onMoreClicked(v);
                break;
            default:
                break;
        }

    }

    /**
     * Reselection is routed the same way, so tapping the tab that is already selected still runs
     * its action.
     */
    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        int position = tab.getPosition();
        onTabAction(tab.getCustomView(), position);

    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        int position = tab.getPosition();
        onTabAction(tab.getCustomView(), position);
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }
}
