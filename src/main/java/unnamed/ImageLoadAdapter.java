/*
 * Adapter for a fixed four-row image loading picker: three loading options and a cancel row. Each
 * call inflates a fresh row from the night or day layout, chosen by HipuApplication's nightMode,
 * and convertView is never reused. It sets the option text and checks the row whose mapped value
 * equals the application's loadingImage. No data object backs the rows, and the item id is the
 * position.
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
import com.wellatro.child.ui.widgets.ImageLoadSelectListView;

public class ImageLoadAdapter extends BaseAdapter {
    final ImageLoadSelectListView listView;

    public ImageLoadAdapter(ImageLoadSelectListView listView) {
        this.listView = listView;
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public Object getItem(int position) {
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
                textView.setText(R.string.load_image_always);
                break;
            case 1:
                textView.setText(R.string.load_no_image);
                break;
            case 2:
                textView.setText(R.string.load_image_wifi);
                break;
            case 3:
                textView.setText(R.string.cancel);
                // The cancel row shows no check mark.
                check.setVisibility(View.GONE);
                break;
        }
        // rows 0 and 1 map to the swapped setting values
        if (position == 0) {
            position += 1;
        } else if (position == 1) {
            position--;
        }
        // Example: with loadingImage 0, the row at position 1 maps to 0 and is checked, while
        // position 0 maps to 1. Position 2 compares as 2, and the cancel row as 3 with its image
        // hidden.
        if (position == HipuApplication.getInstance().loadingImage) {
            check.setImageResource(R.drawable.checked);
        } else {
            check.setImageResource(R.drawable.check);
        }
        return inflate;
    }
}
