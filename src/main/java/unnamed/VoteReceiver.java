package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellatro.child.ui.newslist.cardWidgets.PKCardView;

/**
 * A question was answered on its article page (local broadcast "com.wellatro.topicpkcardView",
 * extra doc_id): the question's card in the list shows its result button.
 */
public class VoteReceiver extends BroadcastReceiver {
    final PKCardView card;

    public VoteReceiver(PKCardView card) {
        this.card = card;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NewsItem item = PKCardView.getItemData(card);
        String docId = intent.getStringExtra("doc_id");
        // Every registered card receives the broadcast. Only the card showing that doc_id reacts,
        // and a missing extra or an unbound card is ignored.
        if (item != null && docId != null && docId.equals(item.docId)) {
            PKCardView.toggleResultButtons(card, true);
        }
    }
}
