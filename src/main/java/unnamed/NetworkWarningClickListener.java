/*
 * Routes clicks on a NetworkWarningDialog's two buttons, matched by view id, to the dialog's
 * DialogActionListener and passes the dialog itself; clicks are dropped while no listener is set,
 * and any other id is ignored.
 */
package unnamed;

import android.view.View;

import com.beibei.zaojiao.cn.R;

class NetworkWarningClickListener implements View.OnClickListener {
    final NetworkWarningDialog dialog;

    NetworkWarningClickListener(NetworkWarningDialog networkWarningDialog) {
        this.dialog = networkWarningDialog;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txv_left_btn) {
            if (this.dialog.listener != null) {
                this.dialog.listener.onLeftButtonClick(this.dialog);
            }
        } else if (v.getId() == R.id.txv_right_btn && this.dialog.listener != null) {
            this.dialog.listener.onRightButtonClick(this.dialog);
        }
    }
}
