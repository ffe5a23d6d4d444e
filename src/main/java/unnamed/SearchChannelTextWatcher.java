/*
 * Watches the search box text and switches the screen between hint mode and hot word mode.
 * Non-empty text shows the clear button and hint list, copies the text into the hint header and
 * starts a search that fills the hints. Two fixed keywords instead turn on internal report or test
 * UI flags, saved in preferences, with a toast. Empty text hides the clear button, shows hot words
 * and clears the recent searches list.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.search.SearchChannelActivity;

public class SearchChannelTextWatcher implements TextWatcher {
    final SearchChannelActivity activity;

    public SearchChannelTextWatcher(SearchChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable arg0) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
            int count) {
        if(s != null && s.length() > 0){
            SearchChannelActivity.getClearInputView(activity).setVisibility(View.VISIBLE);
            SearchChannelActivity.callShowHintList(activity);
            if(SearchChannelActivity.getHintHeaderText(activity) != null){
                SearchChannelActivity.getHintHeaderText(activity).setText(s.toString());
            }
            // The keyword checks ignore case, and when one matches no search is made.
            if (s.toString().equalsIgnoreCase("hipu1234hipu")) {
                HipuApplication.getInstance().enableInternalReport = true;
                PrefUtil.putBoolean("enableInternalReport", true);
                ToastUtil.showToast("内部报告模式已激活，在分享界面中选择内部报告", true);
            } else if (s.toString().equalsIgnoreCase("hipu1234test")) {
                HipuApplication.getInstance().enableTestUI = true;
                PrefUtil.putBoolean("enableTestUI", true);
                ToastUtil.showToast("测试模式已激活，请查看Setting UI", true);
            }
            else{
                // The adapter is notified right away, before the search callback refills the list.
                SearchChannelActivity.callPerformSearch(activity, s);
                SearchChannelActivity.getHintAdapter(activity).notifyDataSetChanged();
            }
        }
        else{
            // INVISIBLE keeps the clear button's space in the layout, so the text field does not
            // shift.
            SearchChannelActivity.getClearInputView(activity).setVisibility(View.INVISIBLE);
            SearchChannelActivity.callShowHotWords(activity);
            SearchChannelActivity.getRecentSearches(activity).clear();
        }
    }

}
