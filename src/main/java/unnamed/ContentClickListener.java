/*
 * Routes clicks from the two buttons of a ContentDialog to its callback, passing the dialog
 * itself. The callback is read at click time, so it can be set after the dialog is built. Other
 * views, or a null callback, are ignored.
 */
package unnamed;

import android.view.View;

import com.beibei.zaojiao.cn.R;

class ContentClickListener implements View.OnClickListener {
    final ContentDialog dialog;

    ContentClickListener(ContentDialog contentDialog) {
        this.dialog = contentDialog;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.txv_left_btn) {
            if (this.dialog.callback != null) {
                this.dialog.callback.onLeftButtonClick(this.dialog);
            }
        } else if (view.getId() == R.id.txv_right_btn && this.dialog.callback != null) {
            this.dialog.callback.onRightButtonClick(this.dialog);
        }
    }
}
