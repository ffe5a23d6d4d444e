/*
 * Dialog button handler that only dismisses its dialog, whichever button index is pressed; the
 * profile page and the signed-in state stay as they are.
 */
package unnamed;

import android.content.DialogInterface;

import com.wellatro.child.ui.settings.ProfilePageActivity;

public class DismissDialogListener2 implements DialogInterface.OnClickListener {
    final ProfilePageActivity activity;

    public DismissDialogListener2(ProfilePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int index) {
        dialog.dismiss();
    }
}
