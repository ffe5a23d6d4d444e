/*
 * Renders one recommended-channel row with an icon, name, subscriber count, an optional
 * related-article link, a media-type flag and a subscribe toggle. The constructor looks up the
 * child views once and attaches three click listeners. Each listener is given this holder, so it
 * reads the holder's channel and activity fields at click time. bind stores the channel and
 * article, fills the views and ends by styling the subscribe button. bind must therefore run
 * before any tap, because the listeners and openChannel dereference channel.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.image.YdNetworkImageView;
import com.wellatro.child.ui.comment.HipuBasedCommentActivity;
import com.wellatro.child.ui.lists.ContentListActivity;

public class ChannelViewHolder extends ViewHolder {
    public YdNetworkImageView iconView;
    public TextView nameView;
    public TextView countView;
    public TextView subscribeButton;
    public View dividerView;
    public TextView relatedView;
    public View channelContainer;
    public ImageView typeFlag;
    public ChannelInfo2 channel;
    public NewsItem article;

    /**
     * Context used to launch screens and log analytics events from this row.
     */
    public HipuBasedCommentActivity activity;

    public ChannelViewHolder(View view, HipuBasedCommentActivity activity) {
        super(view);
        this.activity = activity;

        iconView = (YdNetworkImageView) view.findViewById(R.id.imgIcon);
        iconView.setDisposeImageOnDetach(false);
        nameView = (TextView) view.findViewById(R.id.channelName);
        countView = (TextView) view.findViewById(R.id.subscribeCount);
        subscribeButton = (TextView) view.findViewById(R.id.subscribeBtn);
        subscribeButton.setOnClickListener(subscribeListener);
        dividerView = view.findViewById(R.id.news_channel_divider);
        relatedView = (TextView) view.findViewById(R.id.related_news);
        relatedView.setOnClickListener(relatedListener);
        channelContainer = view.findViewById(R.id.channel);
        channelContainer.setOnClickListener(channelListener);

        typeFlag = (ImageView) view.findViewById(R.id.typeFlag);
        // Starts hidden; bind shows it only when the bound channel's type is "media".
        typeFlag.setVisibility(View.GONE);

    }

    /**
     * Styling depends only on channel.featured. A featured channel gets the added icon, booked
     * text, muted text color and added background. Any other channel gets the add icon, book text,
     * top-bar color and the add selector. Because featured is the only input, calling this again
     * after that flag changes restyles the button without a full rebind.
     */
    final void updateSubscribeState() {
        if (channel.featured) {
            subscribeButton.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.rss_added, 0, 0, 0);
            subscribeButton.setText(R.string.booked);
            subscribeButton.setTextColor(subscribeButton.getResources().getColor(R.color.list_item_other_text));
            subscribeButton.setBackgroundResource(R.drawable.rss_button_added);

        } else {
            subscribeButton.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.rss_add, 0, 0, 0);
            subscribeButton.setText(R.string.book);
            subscribeButton.setTextColor(subscribeButton.getResources().getColor(R.color.topbar_bg));
            subscribeButton.setBackgroundResource(R.drawable.selector_rss_button_add);
        }

        // Keeps the button in its pressed state while the channel is featured, so state-dependent
        // drawables show their pressed look.
        subscribeButton.setPressed(channel.featured);
    }

    public void bind(ChannelInfo2 channel, NewsItem article) {
        this.article = article;
        this.channel = channel;
        iconView.setImageUrl(channel.image, 4, false);
        nameView.setText(channel.name);
        countView.setText(channel.bookCount);
        // A null or empty docTitle hides the link and divider and sets the container's bottom
        // margin equal to its top margin. Otherwise both views are shown and the bottom margin
        // becomes 0.
        if (TextUtils.isEmpty(channel.docTitle)) {
            relatedView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) channelContainer.getLayoutParams();
            // The LayoutParams object is edited in place. The cast requires the container's parent
            // to be a LinearLayout, otherwise it throws ClassCastException.
            lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, lp.topMargin);
        } else {
            relatedView.setText(channel.docTitle);
            // Visibility and margins change only when a view was GONE, so a reused row already
            // showing the link keeps its current layout params.
            if (relatedView.getVisibility() == View.GONE)
                relatedView.setVisibility(View.VISIBLE);
            if (dividerView.getVisibility() == View.GONE) {
                dividerView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) channelContainer.getLayoutParams();
                lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, 0);
            }
        }

        // channel.type must be non-null, since equals is called on it and a null type throws
        // NullPointerException.
        if (this.channel.type.equals("media"))
            typeFlag.setVisibility(View.VISIBLE);
        else
            typeFlag.setVisibility(View.GONE);

        updateSubscribeState();
    }

    /**
     * The category group comes from the channel id: a null or empty id gives 3 and any other id
     * gives 0. For example, id "" opens group 3. The channel id is then logged under the
     * clickDocRecChn event.
     */
    public void openChannel() {
        int categoryGroup = 3;
        if (TextUtils.isEmpty(channel.id)) {
            categoryGroup = 3;
        } else {
            categoryGroup = 0;
        }
        ContentListActivity.start(activity, channel.toChannel(), categoryGroup);

        Analytics.logEvent(activity, "clickDocRecChn", "channel_id", channel.id);
    }

    /**
     * Field initializers run after super(view) but before the rest of the constructor body, so
     * these listeners are already non-null when the constructor attaches them.
     */
    private View.OnClickListener subscribeListener = new SubscribeClickListener(this);
    private View.OnClickListener relatedListener = new RelatedNewsClickListener(this);
    private View.OnClickListener channelListener = new ChannelRowClickListener(this);
}
