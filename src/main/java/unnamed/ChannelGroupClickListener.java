package unnamed;

import android.view.View;

import com.wellatro.child.ui.navibar.ChannelGroupCreateActivity;

/**
 * Opens the group editor only when the bound channel is a ChannelGroup, and ignores taps on any
 * other channel.
 */
class ChannelGroupClickListener implements View.OnClickListener {
  final ChannelPagerAdapter host;
  final Channel item;

  ChannelGroupClickListener(final ChannelPagerAdapter host, final Channel item) {
    this.host = host;
    this.item = item;
  }

  @Override
  public void onClick(View v) {
    if (item instanceof ChannelGroup) {
      ChannelGroupCreateActivity.launch(this.host.activity, (ChannelGroup) item);
    }
  }
}
