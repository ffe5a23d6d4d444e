/*
 * Click handler for a city channel that logs a clickResetCity event, then opens ResetCityActivity
 * with the channel's name and id, using the adapter's activity as the context.
 */
package unnamed;

import android.view.View;

import com.wellatro.child.ui.settings.ResetCityActivity;

class ResetCityClickListener implements View.OnClickListener {
  final ChannelPagerAdapter host;
  final Channel city;

  ResetCityClickListener(final ChannelPagerAdapter host, final Channel city) {
    this.host = host;
    this.city = city;
  }

  @Override
  public void onClick(View v) {
    Analytics.logEvent("clickResetCity");
    ResetCityActivity.start(this.host.activity, this.city.name, this.city.id);
  }
}
