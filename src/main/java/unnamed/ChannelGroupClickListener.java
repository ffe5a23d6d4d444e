package unnamed;

import android.content.Intent;
import android.view.View;

import com.wellatro.child.ui.navibar.ChannelGroupEditActivity;

/**
 * Opens the group edit screen (ChannelGroupEditActivity) only when the bound channel is a ChannelGroup, and ignores taps on any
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
      this.host.activity.startActivity(new Intent(this.host.activity, ChannelGroupEditActivity.class).putExtra("channel_group", item));
    }
  }
}
