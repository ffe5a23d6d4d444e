/*
 * Tip dialog that shows a message built from accountName, an option row and two buttons. One
 * caller-supplied clickListener receives clicks from all three views, so the caller must tell them
 * apart by view id. accountName and clickListener must be set before the dialog is created,
 * because onCreate reads them only once. The dialog uses the platform's default dialog theme
 * instead of the custom style the other dialogs pass.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;

public class XiaomiLoginTipDialog extends Dialog {
    String accountName;
    View.OnClickListener clickListener;
    ImageView checkBox;
    TextView messageView;
    View optionView;

    protected XiaomiLoginTipDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (HipuApplication.getInstance().nightMode) {
            setContentView(R.layout.xiaomi_login_tip_dialog_night);
        } else {
            setContentView(R.layout.xiaomi_login_tip_dialog);
        }
        this.optionView = findViewById(R.id.sync_option);
        this.checkBox = (ImageView) findViewById(R.id.checkbox);
        // If clickListener is still null here, these views get no click handling at all.
        this.optionView.setOnClickListener(this.clickListener);
        this.messageView = (TextView) findViewById(R.id.txv_message);
        findViewById(R.id.txv_left_btn).setOnClickListener(this.clickListener);
        findViewById(R.id.txv_right_btn).setOnClickListener(this.clickListener);
        // The account name fills the string resource's format argument; a null name is formatted
        // as the text "null".
        this.messageView.setText(getContext().getString(R.string.using_xiaomi_account_tip, new Object[]{this.accountName}));
    }
}
