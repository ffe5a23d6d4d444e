/*
 * Section header row whose title text, icon and divider color all come from a DividerData.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;

public class TitleIconViewHolder extends ViewHolder {
    public TitleIconViewHolder(View view) {
        super(view);
        titleView = (TextView) view.findViewById(R.id.title);
        iconView = (ImageView) view.findViewById(R.id.icon);
        dividerView = view.findViewById(R.id.divide_line);
    }

    public void bind(DividerData dividerData) {
        titleView.setText(dividerData.title);
        iconView.setImageResource(dividerData.iconRes);
        // colorRes must be a color resource id, because it is resolved through
        // getResources().getColor. An unknown id throws Resources.NotFoundException.
        dividerView.setBackgroundColor(dividerView.getResources().getColor(dividerData.colorRes));
    }

    public TextView titleView;
    public ImageView iconView;
    public View dividerView;
}
