/*
 * Dialog with two message lines and two buttons, built from a night or day layout chosen by
 * HipuApplication's nightMode. onCreate copies the message and label fields into the views and
 * gives both buttons one DialogClickListener, which forwards clicks to the listener field. Because
 * the fields are read only in onCreate, they must be set before the first show; later changes
 * don't reach the views.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;

public class SimpleTwoButtonDialog extends Dialog {
    private View.OnClickListener clickListener;
    String leftButtonText;
    DialogActionListener listener;
    protected String message1;
    protected String message2;
    String rightButtonText;

    protected SimpleTwoButtonDialog(Context context) {
        super(context, R.style.SimpleDialog);
        this.clickListener = new DialogClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (HipuApplication.getInstance().nightMode) {
            setContentView(R.layout.location_switch_simple_dialog_nt);
        } else {
            setContentView(R.layout.location_switch_simple_dialog);
        }
        TextView t = (TextView) findViewById(R.id.txv_message1);
        t.setText(this.message1);
        TextView t2 = (TextView) findViewById(R.id.txv_message2);
        t2.setText(this.message2);
        TextView b = (TextView) findViewById(R.id.txv_left_btn);
        b.setText(this.leftButtonText);
        b.setOnClickListener(this.clickListener);
        b = (TextView) findViewById(R.id.txv_right_btn);
        b.setText(this.rightButtonText);
        b.setOnClickListener(this.clickListener);
    }
}
