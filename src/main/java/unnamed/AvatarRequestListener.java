package unnamed;

import com.android.volley.Response;

/**
 * The avatar file has been saved to its cache path: the profile tab shows it.
 */
class AvatarRequestListener implements Response.Listener<Void> {
    final ProfileFragment fragment;

    AvatarRequestListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Void response) {
        // The reply can arrive after the fragment has left its activity; refreshing then would
        // touch a fragment with no activity.
        if (fragment.isAdded()) {
            fragment.refreshProfile();
        }
    }
}
