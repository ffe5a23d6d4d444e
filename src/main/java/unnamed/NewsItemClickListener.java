/*
 * Handles taps on news list rows by finding the tapped row's ListItem and acting on its type. The
 * item comes from the card's own data when the row is a NewsBaseCardView, and otherwise from the
 * view tag set when the row was bound. News, news-list and question items open through the list
 * view, and channel entries open the navibar home or a ContentListActivity. The more-channels row
 * opens channel search, ads start a download or a web page and report the click, and jokes open
 * through openJoke. While FlingGuard is active, a tap only resets it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.wellatro.child.ui.content.HipuWebViewActivity;
import com.wellatro.child.ui.lists.ContentListActivity;
import com.wellatro.child.ui.navibar.NavibarHomeActivity;
import com.wellatro.child.ui.newslist.NewsListView;
import com.wellatro.child.ui.newslist.cardWidgets.NewsBaseCardView;
import com.wellatro.child.ui.search.SearchChannelActivity;

public class NewsItemClickListener implements AdapterView.OnItemClickListener {
    final NewsListView listView;

    public NewsItemClickListener(NewsListView listView) {
        this.listView = listView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {

        if (FlingGuard.isActive()) {
            // the active guard consumes this click
            FlingGuard.reset();
        } else {
            ListItem listItem = null;
            // Card views carry their own data; other rows depend on the ListItem stored as their
            // tag.
            if (view instanceof NewsBaseCardView) {
                NewsBaseCardView newsCardView = (NewsBaseCardView) view;
                listItem = newsCardView.getItemData();
            }
            // Falls back to the tag when the card returned no data or the row is not a card; with
            // no tag either, the tap does nothing.
            if (listItem == null) {
                listItem = (ListItem) view.getTag();
            }

            if (listItem != null) {
                if (listItem.type == ListItemType.NEWS
                        || listItem.type == ListItemType.NEWSLIST) {
                    NewsItem news = (NewsItem) listItem.data;
                    Analytics.logEvent(listView.getContext(), "clickListDoc");
                    listView.openNews(listItem, false);
                    // A row whose item came from the tag may not be a NewsBaseCardView; the failed
                    // cast is ignored, leaving the title colour as it was.
                    try {
                        ((NewsBaseCardView) view).refreshTitleColor();
                    } catch (Exception e) {

                    }
                } else if (listItem.type == ListItemType.YES_NO_QUESTION) {
                    // Question items are marked read by their doc id before opening, so their data
                    // must be a NewsItem.
                    AppState.getInstance().markRead(((NewsItem) listItem.data).docId);
                    listView.openNews(listItem, false);
                }

                // A separate if rather than else-if: the types handled above simply match none of
                // the checks below.
                if (listItem.type == ListItemType.CHANNELS) {
                    ChannelEntry news = (ChannelEntry) listItem.data;
                    if (news != null) {
                        // The channel is looked up by name; only a match while ExperimentConfig is
                        // enabled opens it in the home activity, and anything else takes the
                        // ContentListActivity path.
                        Channel Channel = AppState.getInstance().getChannelManager().findByName(news.channelName);
                        if (Channel != null && ExperimentConfig.getInstance().isEnabled()) {
                            Context c = listView.getContext();
                            // launchWithChannel needs an Activity; with any other context nothing
                            // opens, though the event below is still logged.
                            if (c instanceof Activity) {
                                NavibarHomeActivity.launchWithChannel((Activity) c, Channel.id, false);

                            }
                        } else {
                            // The fallback screen gets source_type 0 together with the entry's
                            // channel id and name.
                            Intent intent = new Intent(listView.getContext(), ContentListActivity.class);
                            intent.putExtra("source_type", 0);
                            intent.putExtra("channelid", news.channelId);
                            intent.putExtra("channelname", news.channelName);
                            NewsListView.startWithSlideInOf(listView, intent);
                        }
                        // Logged for every non-null entry, whichever screen was opened.
                        Analytics.logEvent(listView.getContext(), "clickNewsRecChn", "newslistview");
                    }

                } else if (listItem.type == ListItemType.RECOMMEND_MORE_CHNS) {

                    // Opens channel search with the list view's slide-in start; the item's data is
                    // not read.
                    Intent intent = new Intent(listView.getContext(), SearchChannelActivity.class);
                    NewsListView.startWithSlideInOf(listView, intent);

                } else if (listItem.type == ListItemType.RECOMMEND_MORE_NEWS) {
                    ChannelEntry news = (ChannelEntry) listItem.data;
                    // This branch expects data to be a non-null ChannelEntry and ignores entries
                    // whose channel id is empty.
                    if (!TextUtils.isEmpty(news.channelId)) {
                        Channel Channel = AppState.getInstance().getChannelManager().findByName(news.channelName);
                        if (Channel != null && ExperimentConfig.getInstance().isEnabled()) {
                            Context c = listView.getContext();
                            if (c instanceof Activity) {
                                NavibarHomeActivity.launchWithChannel((Activity) c, Channel.id, false);

                            }
                        } else {
                            Intent intent = new Intent(listView.getContext(), ContentListActivity.class);
                            intent.putExtra("channelid", news.channelId);
                            intent.putExtra("source_type", 0);
                            intent.putExtra("channelname", news.channelName);
                            NewsListView.startWithSlideInOf(listView, intent);
                        }
                        Analytics.logEvent(listView.getContext(), "clickNewsRecChn", "newslistview");

                    }
                } else if (listItem.type == ListItemType.ADVERTISE) {
                    NewsItem news = (NewsItem) listItem.data;
                    // The ad's details are kept in the news item's channelData; missing ad data or
                    // an empty url makes the tap do nothing.
                    AdData adData = (AdData) news.channelData;
                    if (adData != null) {
                        String url = adData.url;
                        if (!TextUtils.isEmpty(url)) {
                            // One timestamp is shared by the web page start and the click-time
                            // report, so both record the same moment.
                            long startTimeMillis = System.currentTimeMillis();
                            // A url ending in .apk starts a download whose file name is the title
                            // from getApkName plus .apk; any other url opens in
                            // HipuWebViewActivity.
                            if (url.endsWith(".apk")) {
                                String title = AdTracker.getApkName(url);
                                AdTracker.startDownload(listView.getContext(), adData, title, title + ".apk");
                            } else {
                                HipuWebViewActivity.start(listView.getContext(), url, adData, startTimeMillis);
                            }

                            // The click and its time are reported on both paths, after the
                            // download or page has been started.
                            AdTracker.reportEvent(adData, "click");
                            AdTracker.reportClickTime(adData, startTimeMillis, url);
                        }
                    }

                } else if (listItem.type == ListItemType.JOKE) {

                    listView.openJoke(listItem, false, false);

                }
            }
        }

    }

}
