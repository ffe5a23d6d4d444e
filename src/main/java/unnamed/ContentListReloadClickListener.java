/*
 * Click handler whose one action is calling shareChannel on the content list activity it was built
 * with.
 */
package unnamed;

import android.view.View;

import com.wellatro.child.ui.lists.ContentListActivity;

/**
 * The share button opens the channel's share picker.
 */
public class ContentListReloadClickListener implements View.OnClickListener {

    final ContentListActivity activity;

    public ContentListReloadClickListener(ContentListActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        this.activity.shareChannel();
    }

}
