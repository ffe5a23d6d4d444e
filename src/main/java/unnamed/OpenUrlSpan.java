/*
 * Clickable span that, when tapped, starts HipuWebViewActivity from the dialog's context, putting
 * the wrapped URLSpan's address in the url extra; NetworkWarningDialog puts it in place of plain
 * links.
 */
package unnamed;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import com.wellatro.child.ui.content.HipuWebViewActivity;

class OpenUrlSpan extends ClickableSpan {
    final NetworkWarningDialog dialog;
    final URLSpan urlSpan;

    OpenUrlSpan(NetworkWarningDialog networkWarningDialog, URLSpan urlSpan) {
        this.dialog = networkWarningDialog;
        this.urlSpan = urlSpan;
    }

    @Override
    public void onClick(View view) {
        Intent i = new Intent(this.dialog.getContext(), HipuWebViewActivity.class);
        i.putExtra("url", this.urlSpan.getURL());
        this.dialog.getContext().startActivity(i);
    }
}
