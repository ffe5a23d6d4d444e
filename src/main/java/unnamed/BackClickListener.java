/*
 * Click handler that treats any click on its view as a Back press, passing it to the content list
 * activity's onBackPressed.
 */
package unnamed;

import android.view.View;

import com.wellatro.child.ui.lists.ContentListActivity;

public class BackClickListener implements View.OnClickListener {

    final ContentListActivity activity;

    public BackClickListener(ContentListActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }

}
