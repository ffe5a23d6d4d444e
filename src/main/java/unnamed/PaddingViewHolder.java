package unnamed;

import android.view.View;

import com.beibei.zaojiao.cn.R;

/**
 * Empty top row of the article list, as high as the open address bar above it.
 */
public class PaddingViewHolder extends ViewHolder {
    public PaddingViewHolder(CommentAdapter adapter, View view) {
        super(view);
        // The row must already have layout params; getDimension gives the height in pixels.
        view.getLayoutParams().height = (int) view.getResources().getDimension(R.dimen.address_bar_max_height);
    }
}
