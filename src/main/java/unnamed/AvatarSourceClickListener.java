/*
 * Handles the choice made in the avatar source dialog by starting a picker for a result on the
 * profile page activity. The request code passed with each start tells which source a result comes
 * from.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.wellatro.child.ui.settings.ProfilePageActivity;

import java.io.File;

/**
 * Where a new avatar comes from: 0 = the gallery (request 23456), 1 = the camera, writing to
 * the avatar cache file (request 34567), else nothing.
 */
public class AvatarSourceClickListener implements ItemSelectCallback {
    final ProfilePageActivity activity;

    public AvatarSourceClickListener(ProfilePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(Dialog dialog, int index) {
        if (index == 0) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            activity.startActivityForResult(intent, 23456);
        } else if (index == 1) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes its picture straight to the avatar cache file given as
            // EXTRA_OUTPUT, so the picture is found at that path.
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(ProfilePageActivity.avatarCachePathOf(activity))));
            activity.startActivityForResult(intent, 34567);
        }
    }
}
