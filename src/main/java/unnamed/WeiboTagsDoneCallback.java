/*
 * Volley success listener that asks the activity to load the avatar from its cached path; the Void
 * result carries no data.
 */
package unnamed;

import com.android.volley.Response;
import com.wellatro.child.ui.guide.GuideWeiboTagsActivity;

public class WeiboTagsDoneCallback implements Response.Listener<Void> {
    final GuideWeiboTagsActivity activity;

    public WeiboTagsDoneCallback(final GuideWeiboTagsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(final Void result) {
        GuideWeiboTagsActivity.loadCachedAvatar(this.activity, this.activity.avatarPath);
    }
}
