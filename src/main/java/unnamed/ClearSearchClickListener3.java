/*
 * Empties the city search field and hides the clear button. Setting the text re-runs any
 * TextWatcher on the field, such as the city filter watcher, with empty text.
 */
package unnamed;

import android.view.View;

import com.wellatro.child.ui.settings.ResetCityActivity;

public class ClearSearchClickListener3 implements View.OnClickListener {
    final ResetCityActivity activity;

    public ClearSearchClickListener3(ResetCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ResetCityActivity.getSearchEdit(this.activity).setText(null);
        ResetCityActivity.getClearInputView(this.activity).setVisibility(View.GONE);
    }
}
