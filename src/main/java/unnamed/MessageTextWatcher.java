/*
 * Watches the Weibo edit box and, after each edit, tells the activity the current text length.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.wellatro.child.ui.share.WeiboEditActivity;

/**
 * Refreshes the Weibo edit screen's count of what may still be typed.
 */
public class MessageTextWatcher implements TextWatcher {

    final WeiboEditActivity activity;

    public MessageTextWatcher(WeiboEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The whole text is measured with TextLengthUtil after every change, not with s.length(),
        // so the two earlier callbacks can stay empty.
        WeiboEditActivity.callRefreshCount(activity, TextLengthUtil.getLength(s.toString()));
    }
}
