/*
 * Two-button dialog whose body is a layout chosen by the caller. contentLayoutId and the button
 * texts must be set before the dialog is created. onCreate inflates that layout into the
 * contentFrame container of the day or night frame. One ContentClickListener forwards clicks from
 * both buttons to callback.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;

public class ContentDialog extends Dialog {
    /**
     * Used once in onCreate; a value that is not a layout resource makes the inflation fail there.
     */
    protected int contentLayoutId;
    String leftButtonText;
    String rightButtonText;
    DialogActionListener callback;
    private View.OnClickListener clickListener;

    protected ContentDialog(Context context) {
        super(context, R.style.SimpleDialog);
        this.clickListener = new ContentClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflater is taken from the application's base context rather than the dialog's own
        // context.
        LayoutInflater inflater = LayoutInflater.from(HipuApplication.getInstance().getBaseContext());
        if (HipuApplication.getInstance().nightMode) {
            setContentView(R.layout.simple_msg_dialog_night);
        } else {
            setContentView(R.layout.simple_msg_dialog);
        }
        ((ViewGroup) findViewById(R.id.contentFrame)).addView(inflater.inflate(this.contentLayoutId, null, false));
        TextView leftBtn = (TextView) findViewById(R.id.txv_left_btn);
        leftBtn.setText(this.leftButtonText);
        leftBtn.setOnClickListener(this.clickListener);
        TextView rightBtn = (TextView) findViewById(R.id.txv_right_btn);
        rightBtn.setText(this.rightButtonText);
        rightBtn.setOnClickListener(this.clickListener);
    }
}
