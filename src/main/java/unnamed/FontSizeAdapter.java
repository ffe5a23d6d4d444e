/*
 * Adapter for a fixed five-row font size picker: rows 0 to 3 name the sizes and preview each at
 * its own text size, and row 4 is a cancel row. Each call inflates a fresh row from the night or
 * day layout, chosen by HipuApplication's nightMode, and convertView is never reused. The check
 * image marks the row whose position equals the application's fontSize value.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.widgets.FontSizeSelectListView;

public class FontSizeAdapter extends BaseAdapter {
    final FontSizeSelectListView fontSizeList;

    public FontSizeAdapter(FontSizeSelectListView fontSizeList) {
        this.fontSizeList = fontSizeList;
    }

    @Override
    public int getCount() {
        return 5;
    }

    @Override
    public Object getItem(int position) {
        // No data object backs the rows; callers work from the position, which getItemId returns
        // unchanged.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        LayoutInflater vi = LayoutInflater.from(context);
        View inflate = HipuApplication.getInstance().nightMode ? vi.inflate(R.layout.setting_check_item_night, parent, false) : vi.inflate(R.layout.setting_check_item, parent, false);
        TextView textView = (TextView) inflate.findViewById(R.id.text1);
        ImageView check = (ImageView) inflate.findViewById(R.id.check);
        switch (position) {
            case 0:
                textView.setText(R.string.font_size_small);
                // The float overload of setTextSize takes scaled pixels, so the preview follows
                // the system font scale.
                textView.setTextSize(14.4f);
                break;
            case 1:
                textView.setText(R.string.font_size_middle);
                textView.setTextSize(16.0f);
                break;
            case 2:
                textView.setText(R.string.font_size_large);
                textView.setTextSize(20.8f);
                break;
            case 3:
                textView.setText(R.string.font_size_super_large);
                textView.setTextSize(24.0f);
                break;
            case 4:
                // last row is the cancel entry, without a check mark
                textView.setText(R.string.cancel);
                check.setVisibility(View.GONE);
                break;
        }
        // This comparison also runs for the cancel row, whose image stays hidden either way; for
        // example, fontSize 2 checks only the large row.
        if (position == HipuApplication.getInstance().fontSize) {
            check.setImageResource(R.drawable.checked);
        } else {
            check.setImageResource(R.drawable.check);
        }
        return inflate;
    }
}
