/*
 * Receives the subscribe result for a recommended channel. When op is 0, the item is marked
 * subscribed and its subscribe state is refreshed. Any other op shows an operation-failed toast.
 */
package unnamed;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.explore.card.ExploreCardRecChnItem;

public class RecChnSubscribeCallback implements SubscribeCallback {
    final ExploreCardRecChnItem item;

    public RecChnSubscribeCallback(ExploreCardRecChnItem item) {
        this.item = item;
    }

    @Override
    public void onResult(int op, Channel... anObject) {
        if (op == 0) {
            item.subscribed = true;
            ExploreCardRecChnItem.refreshSubscribeState(item);
        } else {
            ToastUtil.showToast(R.string.operation_fail, false);
        }
    }
}
