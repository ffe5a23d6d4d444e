/*
 * Back key handler for the search screen: when the hint list is showing, it switches back to hot
 * words and hides the keyboard, and reports the key as consumed.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.wellatro.child.ui.search.SearchChannelActivity;

public class SearchChannelKeyListener implements KeyEventHandler{
    final SearchChannelActivity activity;

    public SearchChannelKeyListener(SearchChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        boolean consumed = false;
        // Only the key release is acted on, so one back press triggers the switch once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_UP) {
            if (SearchChannelActivity.getHintListView(activity).getVisibility() == View.VISIBLE) {
                consumed = true;
                SearchChannelActivity.callShowHotWords(activity);
                SearchChannelActivity.callHideSoftInput(activity);
            }
        }
        return consumed;
    }

}
