/*
 * Reacts to the address bar's edit field gaining or losing focus. On focus it shows the clear
 * button, gives the container the day or night search box background, scrolls to the end of the
 * text and puts the caret at the end of the first line. On losing focus it hides the clear button
 * and rewrites the field with the item's url, which replaces any typed text whenever that url is
 * non-empty.
 */
package unnamed;

import android.text.Layout;
import android.text.TextUtils;
import android.view.View;

import com.beibei.zaojiao.cn.R;

class AddressBarFocusListener implements View.OnFocusChangeListener {
    final AddressBar owner;

    AddressBarFocusListener(AddressBar parent) {
        owner = parent;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (owner.editText != null && owner.urlContainer != null) {
                if (owner.clearButton != null) {
                    owner.clearButton.setVisibility(View.VISIBLE);
                }
                if (owner.nightMode) {
                    owner.urlContainer.setBackgroundResource(R.drawable.explore_search_box_nt);
                } else {
                    owner.urlContainer.setBackgroundResource(R.drawable.explore_search_box);
                }

                // A large horizontal scroll shows the tail of a long url, and the vertical scroll
                // stays as it was.
                int scrollPosition = 1500;
                int y = owner.editText.getScrollY();
                owner.editText.scrollTo(scrollPosition, y);
                Layout layout = owner.editText.getLayout();
                // The layout is null before the first layout pass; in that case, or when the first
                // line ends at 0, the caret is left where it is.
                if (layout != null) {
                    int endPos = layout.getLineEnd(0);
                    if (endPos > 0) {
                        owner.editText.setSelection(endPos, endPos);
                    }
                }

            }
        } else {
            if (owner.clearButton != null) {
                owner.clearButton.setVisibility(View.GONE);
            }
            if (owner.config != null) {
                if (!TextUtils.isEmpty(owner.config.url)) {
                    owner.setUrl(owner.config.url);
                }
            }
        }
    }
}
