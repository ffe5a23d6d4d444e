/*
 * Click handler that starts booking the current channel by calling the content list activity's
 * onBookChannel with a null argument.
 */
package unnamed;

import android.view.View;

import com.wellatro.child.ui.lists.ContentListActivity;

public class BookChannelClickListener implements View.OnClickListener {

    final ContentListActivity activity;

    public BookChannelClickListener(ContentListActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBookChannel(null);
    }

}
