package unnamed;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.newslist.cardWidgets.NewsBaseCardView;

/**
 * Result of subscribing from a news group's header: the card may subscribe again, and on success
 * its button reads "booked".
 */
public class CardSubscribeCallback implements SubscribeCallback {
    final NewsBaseCardView card;

    public CardSubscribeCallback(NewsBaseCardView card) {
        this.card = card;
    }

    @Override
    public void onResult(int code, Channel... channels) {
        // Cleared on both outcomes so the card can try again after a failure.
        card.subscribing = false;
        if (code == 0) {
            if (card.bookChannelView != null) {
                card.bookChannelView.setText(R.string.booked);
                // Disabled so that a subscribed card cannot subscribe twice.
                card.bookChannelView.setEnabled(false);
            }
        } else {
            ToastUtil.showToast(R.string.operation_fail, false);
        }
    }
}
