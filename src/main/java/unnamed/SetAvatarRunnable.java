/*
 * Applies a newly chosen avatar. The profile page saves the full bitmap first, then
 * ImageUtil.createAvatarBitmap derives the bitmap shown in the page's avatar view.
 */
package unnamed;

import android.graphics.Bitmap;

import com.wellatro.child.ui.settings.ProfilePageActivity;

public class SetAvatarRunnable implements Runnable {
    final ProfilePageActivity activity;
    final Bitmap bitmap;

    public SetAvatarRunnable(ProfilePageActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        ProfilePageActivity.saveAvatarOf(this.activity, this.bitmap);
        Bitmap small = ImageUtil.createAvatarBitmap(this.bitmap);
        // This call changes a view, so run must execute on the UI thread.
        this.activity.avatarView.setImageBitmap(small);
    }
}
