/*
 * Binds the owning ChoiceDialog's items list to list rows, one text row per string. The list is
 * read through the dialog on every call, so the adapter follows whatever list the dialog holds at
 * that moment. Row text color follows the application's night-mode flag, which is checked again on
 * each bind.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;

class ChoiceAdapter extends BaseAdapter {
    final ChoiceDialog dialog;

    ChoiceAdapter(ChoiceDialog choiceDialog) {
        this.dialog = choiceDialog;
    }

    /**
     * The index must lie in 0..size-1, or the list's own get throws IndexOutOfBoundsException.
     */
    public String getItemAt(int i) {
        return this.dialog.items.get(i);
    }

    @Override
    public int getCount() {
        return this.dialog.items.size();
    }

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids are not stable if the list changes.
        return (long) i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        String itemAt = getItemAt(i);
        // A recycled row is reused as it is; only a missing one is inflated, using the parent's
        // layout params without being attached to it.
        if (view == null) {
            view = LayoutInflater.from(this.dialog.getContext()).inflate(R.layout.simple_selector_dialog_item, viewGroup, false);
        }
        TextView textView = (TextView) view.findViewById(R.id.txv_choice);
        textView.setText(itemAt);
        // The color is set on every bind because a recycled row may still carry the other mode's
        // color.
        if (HipuApplication.getInstance().nightMode) {
            textView.setTextColor(this.dialog.getContext().getResources().getColor(R.color.title_text_nt));
        } else {
            textView.setTextColor(this.dialog.getContext().getResources().getColor(R.color.title_text));
        }
        return view;
    }
}
