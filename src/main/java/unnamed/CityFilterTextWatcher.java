/*
 * Drives live city search. Each edit of the search field re-runs the city adapter's filter with
 * the typed text and passes the activity's filter listener, so the list refreshes when filtering
 * ends. The clear-input button is shown only while the field holds text.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.wellatro.child.ui.settings.ResetCityActivity;

public class CityFilterTextWatcher implements TextWatcher {
    final ResetCityActivity activity;

    public CityFilterTextWatcher(ResetCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The adapter is used without a null check, so the activity must create it before this
        // watcher is attached to the field.
        ResetCityActivity.getCityAdapter(this.activity).getFilter().filter(s,
                ResetCityActivity.getFilterListener(this.activity));
        // For example, typing "a" gives length 1 and shows the clear button; deleting back to
        // length 0 sets it to GONE, so it takes no layout space.
        if (s.length() > 0) {
            ResetCityActivity.getClearInputView(this.activity).setVisibility(View.VISIBLE);
        } else {
            ResetCityActivity.getClearInputView(this.activity).setVisibility(View.GONE);
        }
    }
}
