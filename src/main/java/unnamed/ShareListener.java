/*
 * Item action handler for the fragment's news list. A plain item click opens the news, passing
 * true as the last argument; a share dispatches a read report for the item, opens the share picker
 * sliding in from the bottom, then hides the keyboard.
 */
package unnamed;

import android.content.Intent;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.settings.LocalDBListFragment;
import com.wellatro.child.ui.share.ShareAppPicker;

public class ShareListener implements ItemActionListener {
  final LocalDBListFragment fragment;

  public ShareListener(LocalDBListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(NewsItem news, int position) {
    LocalDBListFragment.openNews(fragment, news, position, true);
  }

  @Override
  public void onShare(NewsItem item) {
    Intent intent = new Intent(fragment.getActivity(), ShareAppPicker.class);
    intent.putExtra("shareData", new ShareData(item));
    DocReadReporter r = new DocReadReporter(null);
    r.setParams(item.docId, item.channelId, "newsContentView", item.logMeta);
    r.dispatch();
    fragment.startActivity(intent);
    fragment.getActivity().overridePendingTransition(R.anim.slide_in_from_bot, 0);
    LocalDBListFragment.hideKeyboardForShare(fragment);
  }
}
