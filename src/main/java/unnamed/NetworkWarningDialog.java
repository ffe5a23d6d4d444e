/*
 * Two-button dialog whose message is the agreement string resource parsed as HTML. show builds it
 * with the labels and listener and displays it. onCreate then fills in the layout and wires both
 * buttons to one NetworkWarningClickListener. Each link in the message is replaced by an
 * OpenUrlSpan, so a tap opens its URL in HipuWebViewActivity, and touching outside the dialog does
 * not dismiss it.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;

public class NetworkWarningDialog extends Dialog {
    private View.OnClickListener clickListener;
    String leftButtonText;
    DialogActionListener listener;
    String rightButtonText;

    NetworkWarningDialog(Context context) {
        super(context, R.style.SimpleDialog);
        this.clickListener = new NetworkWarningClickListener(this);
    }

    /** Shows the dialog with its two button labels; the listener gets both buttons. */
    public static NetworkWarningDialog show(Context context, String leftText, String rightText, DialogActionListener listener) {
        // The fields are set before show because showing the dialog the first time runs onCreate,
        // which reads them.
        NetworkWarningDialog dialog = new NetworkWarningDialog(context);
        dialog.leftButtonText = leftText;
        dialog.rightButtonText = rightText;
        dialog.listener = listener;
        dialog.show();
        return dialog;
    }

    // Swaps a plain URL span for one that opens the link in the in-app web view.
    private void replaceUrlSpan(SpannableStringBuilder builder, URLSpan urlSpan) {
        // The new span takes the old one's range and flags, so it covers the same text; the old
        // span is then removed so only one handler answers a tap.
        int start = builder.getSpanStart(urlSpan);
        int end = builder.getSpanEnd(urlSpan);
        int flags = builder.getSpanFlags(urlSpan);
        builder.setSpan(new OpenUrlSpan(this, urlSpan), start, end, flags);
        builder.removeSpan(urlSpan);
    }

    private void setAgreementText(TextView messageView, Context context) {
        CharSequence markupString = Html.fromHtml(context.getString(R.string.agreement));
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(markupString);
        // The spans are fetched into an array first, so changing the builder inside the loop
        // doesn't disturb the iteration.
        for (URLSpan urlSpan : strBuilder.getSpans(0, markupString.length(), URLSpan.class)) {
            replaceUrlSpan(strBuilder, urlSpan);
        }
        messageView.setText(strBuilder);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.network_warning_dialog);
        TextView messageView = (TextView) findViewById(R.id.txv_message);
        setAgreementText(messageView, getContext());
        // Without LinkMovementMethod the TextView would not pass taps to its clickable spans, and
        // the links would do nothing.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        TextView b = (TextView) findViewById(R.id.txv_left_btn);
        b.setText(this.leftButtonText);
        b.setOnClickListener(this.clickListener);
        b = (TextView) findViewById(R.id.txv_right_btn);
        b.setText(this.rightButtonText);
        b.setOnClickListener(this.clickListener);
        setCanceledOnTouchOutside(false);
    }
}
