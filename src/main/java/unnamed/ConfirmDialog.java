/*
 * Message dialog with two text buttons. The caller sets message and both button texts before the
 * dialog is created, and onCreate copies them into the day or night layout. One
 * ConfirmClickListener, built in the constructor, serves both buttons and forwards clicks to
 * callback.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;

public class ConfirmDialog extends Dialog {
    /**
     * This is read only in onCreate, so assigning it after creation does not change the shown
     * text; the same holds for both button texts.
     */
    protected String message;
    String leftButtonText;
    String rightButtonText;
    DialogActionListener callback;
    private View.OnClickListener clickListener;

    protected ConfirmDialog(Context context) {
        super(context, R.style.SimpleDialog);
        // Built once here so that both buttons share a single listener.
        this.clickListener = new ConfirmClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (HipuApplication.getInstance().nightMode) {
            setContentView(R.layout.simple_dialog_night);
        } else {
            setContentView(R.layout.simple_dialog);
        }
        ((TextView) findViewById(R.id.txv_message)).setText(this.message);
        TextView leftBtn = (TextView) findViewById(R.id.txv_left_btn);
        leftBtn.setText(this.leftButtonText);
        leftBtn.setOnClickListener(this.clickListener);
        TextView rightBtn = (TextView) findViewById(R.id.txv_right_btn);
        rightBtn.setText(this.rightButtonText);
        rightBtn.setOnClickListener(this.clickListener);
    }
}
