/*
 * Handles the keyboard's Go action in the address bar's edit field. When the bar has no item, or
 * the item's contentType is 0, non-empty text is opened in the web view activity with a fade
 * transition, and then the field loses focus. The return value tells the framework whether the
 * action was consumed: true for Go, false for every other action.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.content.HipuWebViewActivity;

class AddressBarEditorListener implements TextView.OnEditorActionListener {
    final AddressBar owner;

    AddressBarEditorListener(AddressBar parent) {
        owner = parent;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean processed = false;
        if (owner.editText != null) {
            if (actionId == EditorInfo.IME_ACTION_GO) {
                processed = true;
                if (owner.config == null || owner.config.contentType == 0) {
                    // Open the typed url
                    String url = owner.editText.getText().toString();
                    if (!TextUtils.isEmpty(url)) {
                        // Text containing this fixed host is consumed without opening anything,
                        // and the field keeps its focus.
                        if (url.contains("www.newsreader.example")) {
                            return processed;
                        }
                        Intent intent = new Intent(owner.activity, HipuWebViewActivity.class);
                        intent.putExtra("url", url);
                        owner.activity.startActivity(intent);
                        owner.activity.overridePendingTransition(R.anim.fade, R.anim.stay);
                    }
                    // Runs for empty text as well. Losing focus makes the focus listener put the
                    // item's url back into the field.
                    owner.editText.clearFocus();
                }
            }
        }
        return processed;
    }
}
