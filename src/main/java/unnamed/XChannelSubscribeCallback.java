/*
 * Reacts to a channel row's subscribe result. When op is 0, the row's book button is redrawn. Any
 * other op shows an operation-failed toast.
 */
package unnamed;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.explore.card.ExploreCardXChannelItem;

public class XChannelSubscribeCallback implements SubscribeCallback {

    final ExploreCardXChannelItem item;

    public XChannelSubscribeCallback(ExploreCardXChannelItem item) {
        this.item = item;
    }

    @Override
    public void onResult(int op, Channel... anObject) {
        if (op == 0) {
            ExploreCardXChannelItem.refreshBookButton(item);
        } else {
            ToastUtil.showToast(R.string.operation_fail, false);
        }
    }
}
