/*
 * Row showing an article title. Tapping it opens that article through TitleClickListener, which
 * reads the article field set by bind.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;

public class TitleViewHolder extends ViewHolder {
    public TextView titleView;

    public TitleViewHolder(View view) {
        super(view);
        titleView = (TextView) view.findViewById(R.id.title);
        titleView.setOnClickListener(clickListener);
    }

    public void bind(NewsItem article) {
        this.article = article;
        titleView.setText(article.title);
    }

    /**
     * Initialized before the constructor body runs, so the listener is non-null when the title
     * view receives it.
     */
    private View.OnClickListener clickListener = new TitleClickListener(this);

    public NewsItem article;
}
