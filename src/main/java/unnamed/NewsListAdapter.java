/*
 * Adapter that turns the data source's news list into card rows for the news list view.
 * notifyDataSetChanged drops any pending disliked document from the source, rebuilds the rows with
 * NewsListBuilder and resets the card helper. getView picks a bind method from each row's card
 * type, inflates the day or night layout when no recycled view is given, fills it, and usually
 * stores the ListItem as the view tag. configure must supply a data source before any rows appear,
 * and setCardHelper must be called before notifyDataSetChanged or any ad bind.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.newslist.NewsListView;
import com.wellatro.child.ui.newslist.cardWidgets.BaikeCardView;
import com.wellatro.child.ui.newslist.cardWidgets.FunctionCardView;
import com.wellatro.child.ui.newslist.cardWidgets.HotSearchCardView;
import com.wellatro.child.ui.newslist.cardWidgets.JokeCardView;
import com.wellatro.child.ui.newslist.cardWidgets.MultiImageNewsCardView;
import com.wellatro.child.ui.newslist.cardWidgets.NewsBaseCardView;
import com.wellatro.child.ui.newslist.cardWidgets.NewsBigImageCardView;
import com.wellatro.child.ui.newslist.cardWidgets.NewsNoImageCardView;
import com.wellatro.child.ui.newslist.cardWidgets.NewsSmallImageCardView;
import com.wellatro.child.ui.newslist.cardWidgets.PKCardView;
import com.wellatro.child.ui.newslist.cardWidgets.TestingCardView;
import com.wellatro.child.ui.newslist.cardWidgets.ad.AdBaseCardView;

import java.util.ArrayList;
import java.util.List;
import java.util.LinkedList;

public class NewsListAdapter extends BaseAdapter {
    private static final String TAG = NewsListAdapter.class.getSimpleName();
    private LayoutInflater inflater = null;
    /**
     * Selects the night layouts; it is read from the application only in configure, so a later
     * change needs another configure call.
     */
    boolean nightMode = false;
    /**
     * Null until configure; while it is null getCount reports no rows and a rebuild clears them.
     */
    NewsDataSource dataSource = null;
    /**
     * Replaced as a whole on each rebuild rather than edited in place.
     */
    private ArrayList<ListItem> items = new ArrayList<>();
    boolean filterAds = false;
    boolean showHeaders = true;
    NewsListView listView = null;
    /**
     * Stays -1 until configure; bindCard turns the small divider off for types 9, 13 and 15.
     */
    int listType = -1;
    String channelId = null;
    /**
     * Used on every rebuild and ad bind, so it must be set before either happens.
     */
    private CardViewHelper cardHelper;

    public NewsListAdapter(NewsListView newsListView) {
        this.inflater = LayoutInflater.from(newsListView.getContext());
        this.listView = newsListView;
        this.dataSource = null;
    }

    /**
     * Binds an ad row with the day or night template pair chosen by getView. Unlike the news
     * binders it takes the divider from the caller, and it tells cardHelper about each bound ad
     * before filling the view. Inflation happens only when there is no recycled view; a recycled
     * one has the same card type and therefore the same template.
     */
    private View bindAdCard(int position, View convertView, ViewGroup parent, int templateY,
                            int templateYNt, ListItem listItem, boolean divider) {
        if (convertView == null) {
            if (nightMode) {
                convertView = inflater.inflate(templateYNt, parent, false);
            } else {
                convertView = inflater.inflate(templateY, parent, false);
            }
        }
        NewsItem newsItem = (NewsItem) listItem.data;
        AdData adData = (AdData) newsItem.channelData;
        cardHelper.onAdBound(position, adData);
        AdBaseCardView adView = (AdBaseCardView) convertView;
        adView.setItemData(listView, position, listItem, divider, true);
        adView.setTag(listItem);
        return convertView;
    }

    /**
     * Reuses convertView when one is given, which the view type guarantees is a no-image card;
     * otherwise it inflates the text layout for the current mode. The small-image, big-image and
     * multi-image binders below follow the same pattern.
     */
    private View bindNoImageCard(int position, View convertView, ViewGroup parent,
                                 ListItem listItem) {
        NewsNoImageCardView cardView;
        if (convertView == null) {
            if (nightMode) {
                cardView = (NewsNoImageCardView) inflater.inflate(R.layout.card_news_item_text_night, parent, false);
            } else {
                cardView = (NewsNoImageCardView) inflater.inflate(R.layout.card_news_item_text, parent, false);
            }

        } else {
            cardView = (NewsNoImageCardView) convertView;
        }
        bindCard(cardView, position, listItem);
        return cardView;
    }

    /**
     * Placeholder row that is one pixel tall and transparent, used when a position has no item or
     * no binder produced a view; each use logs an analytics error event.
     */
    private View createEmptyView(ViewGroup parent) {
        View v = new View(parent.getContext());
        v.setBackgroundColor(parent.getResources().getColor(R.color.transparent));
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        v.setLayoutParams(lp);
        Analytics.logEvent(parent.getContext(), "error_getEmptyView");
        return v;
    }

    /**
     * Removes the document recorded as disliked from the source, but only while a pending position
     * is set, then clears both markers. It acts only when the source's list is non-empty; with an
     * empty list both markers are kept for a later rebuild.
     */
    private void consumePendingArticle() {
        if (dataSource != null && listView != null) {
            List<NewsItem> items = dataSource.getNewsList();
            if (items != null && !items.isEmpty()) {
                String docId = HipuApplication.getInstance().pendingDislikedDocId;
                if (AppState.getInstance().pendingPosition >= 0 && docId != null) {
                    dataSource.removeDoc(docId);
                }

                HipuApplication.getInstance().pendingDislikedDocId = null;
                AppState.getInstance().pendingPosition = -1;
            }
        }
    }

    /**
     * Final step shared by the news card binders: the small divider is on for every list type
     * except 9, 13 and 15, the top divider comes from needsDivider, and the ListItem becomes the
     * tag for the click handlers.
     */
    private void bindCard(NewsBaseCardView cardView, int position, ListItem listItem) {
        boolean smallDivider = listType != 9;
        smallDivider = smallDivider && listType != 13;
        smallDivider = smallDivider && listType != 15;
        cardView.setItemData(listView, position, listItem,
                needsDivider(position), smallDivider, channelId, listType);
        cardView.setTag(listItem);
    }

    /**
     * News and ads count as one group when deciding dividers.
     */
    private boolean isNewsOrAd(ListItemType type) {
        return type == ListItemType.ADVERTISE || type == ListItemType.NEWS;
    }

    private View bindSmallImageCard(int position, View convertView, ViewGroup parent,
                                    ListItem listItem) {
        NewsSmallImageCardView cardView;
        if (convertView == null) {
            if (nightMode) {
                cardView = (NewsSmallImageCardView) inflater.inflate(R.layout.card_news_item_night, parent, false);
            } else {
                cardView = (NewsSmallImageCardView) inflater.inflate(R.layout.card_news_item, parent, false);
            }
        } else {
            cardView = (NewsSmallImageCardView) convertView;
        }
        bindCard(cardView, position, listItem);
        return cardView;
    }

    /**
     * Row 0 always gets a divider. Otherwise two neighbouring news-or-ad rows share none, and any
     * other pair gets one only when the types differ. For example, NEWS after ADVERTISE gives
     * false, JOKE after NEWS gives true, and JOKE after JOKE gives false.
     */
    private boolean needsDivider(int position) {
        boolean divider = true;
        if (position != 0) {
            ListItem prev = (ListItem) getItem(position - 1);
            ListItem next = (ListItem) getItem(position);
            if (isNewsOrAd(prev.type) && isNewsOrAd(next.type)) {
                divider = false;
            } else {
                divider = prev.type != next.type;
            }
        }

        return divider;
    }

    private View bindBigImageCard(int position, View convertView, ViewGroup parent,
                                  ListItem listItem) {
        NewsBigImageCardView cardView;
        if (convertView == null) {
            if (nightMode) {
                cardView = (NewsBigImageCardView) inflater.inflate(R.layout.card_news_item_bigimage_night, parent, false);
            } else {
                cardView = (NewsBigImageCardView) inflater.inflate(R.layout.card_news_item_bigimage, parent, false);
            }
        } else {
            cardView = (NewsBigImageCardView) convertView;
        }
        bindCard(cardView, position, listItem);
        return cardView;
    }

    private View bindMultiImageCard(int position, View convertView, ViewGroup parent,
                                    ListItem listItem) {
        MultiImageNewsCardView cardView;
        if (convertView == null) {
            if (nightMode) {
                cardView = (MultiImageNewsCardView) inflater.inflate(R.layout.card_news_item_imgline_night, parent, false);
            } else {
                cardView = (MultiImageNewsCardView) inflater.inflate(R.layout.card_news_item_imgline, parent, false);
            }
        } else {
            cardView = (MultiImageNewsCardView) convertView;
        }
        bindCard(cardView, position, listItem);
        return cardView;
    }

    /**
     * Question cards receive no divider flag, only the list view, position, item, channel id and
     * list type.
     */
    private View bindYesNoCard(int position, View convertView, ViewGroup parent, ListItem listItem) {
        PKCardView cardView;
        if (convertView == null) {
            if (nightMode) {
                convertView = inflater.inflate(R.layout.card_yesnoquestion_night, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.card_yesnoquestion, parent, false);
            }
        }
        cardView = (PKCardView) convertView;

        cardView.setItemData(listView, position, listItem, channelId, listType);
        cardView.setTag(listItem);
        return convertView;
    }

    private View bindJokeCard(int position, View convertView, ViewGroup parent, ListItem listItem) {
        JokeCardView cardView;

        if (convertView == null) {
            if (nightMode) {
                convertView = inflater.inflate(R.layout.card_joke_night, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.card_joke, parent, false);
            }
        }

        cardView = (JokeCardView) convertView;
        items.size();

        // Joke cards are always bound with the divider flag false.
        cardView.setItemData(listView, position, listItem, false, channelId, listType);
        cardView.setTag(listItem);

        return convertView;
    }

    /**
     * Serves both MORE_CHANNEL and REC_CHN_EXPLORE rows; the title shows the ListItem's own
     * description, not anything from its data.
     */
    private View bindMoreChannelCard(int position, View convertView, ViewGroup parent, ListItem listItem) {
        if (convertView == null) {
            if (nightMode) {
                convertView = inflater.inflate(R.layout.card_news_item_show_more_night, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.card_news_item_show_more, parent, false);
            }
        }
        TextView textView = (TextView) convertView.findViewById(R.id.title);
        textView.setText(listItem.description);
        convertView.setTag(listItem);

        return convertView;
    }

    /**
     * Uses the same show-more layout, but the title comes from the ChannelEntry held in data.
     */
    private View bindMoreNewsCard(int position, View convertView, ViewGroup parent, ListItem listItem) {
        if (convertView == null) {
            if (nightMode) {
                convertView = inflater.inflate(R.layout.card_news_item_show_more_night, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.card_news_item_show_more, parent, false);
            }
        }
        ChannelEntry channelEntry = (ChannelEntry) listItem.data;
        TextView textView = (TextView) convertView.findViewById(R.id.title);
        textView.setText(channelEntry.title);
        convertView.setTag(listItem);

        return convertView;
    }

    private View bindRecChannelCard(int position, View convertView, ViewGroup parent, ListItem listItem) {
        if (convertView == null) {
            if (nightMode) {
                convertView = inflater.inflate(R.layout.explore_rec_chn_item_night, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.explore_rec_chn_item, parent, false);
            }
        }
        // Recommended-channel rows hold a ChannelEntry in data; the row shows no news of its own.
        ChannelEntry channelEntry = (ChannelEntry) listItem.data;
        ((TextView) convertView.findViewById(R.id.txtTitle)).setText(channelEntry.channelName);
        ((TextView) convertView.findViewById(R.id.txtSummary)).setText(channelEntry.description);
        // A fresh listener is attached on every bind, so a recycled row's button acts on the entry
        // it currently shows.
        convertView.findViewById(R.id.subscribeBtn).setOnClickListener(new RecChannelBookClickListener(listView, channelEntry));
        convertView.setTag(listItem);

        return convertView;
    }

    /**
     * Testing, hot search, function and baike cards receive only the list view and item; none of
     * these binders sets a tag or passes a divider.
     */
    private View bindTestingCard(int position, View convertView, ViewGroup parent,
                                 ListItem listItem) {
        TestingCardView cardView;
        if (convertView == null) {
            if (nightMode) {
                convertView = inflater.inflate(R.layout.card_testing_night, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.card_testing, parent, false);
            }
        }
        cardView = (TestingCardView) convertView;

        cardView.setItemData(listView, listItem);

        return cardView;
    }

    private View bindHotSearchCard(int position, View convertView, ViewGroup parent,
                                   ListItem listItem) {
        HotSearchCardView cardView;
        if (convertView == null) {
            if (nightMode) {
                convertView = inflater.inflate(R.layout.card_hot_search_night, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.card_hot_search, parent, false);
            }
        }
        cardView = (HotSearchCardView) convertView;

        cardView.setItemData(listView, listItem);

        return cardView;
    }

    private View bindFunctionCard(int position, View convertView, ViewGroup parent,
                                  ListItem listItem) {
        FunctionCardView cardView;
        if (convertView == null) {
            if (nightMode) {
                convertView = inflater.inflate(R.layout.card_function_night, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.card_function, parent, false);
            }
        }
        cardView = (FunctionCardView) convertView;

        cardView.setItemData(listView, listItem);

        return cardView;
    }

    private View bindBaikeCard(int position, View convertView, ViewGroup parent,
                               ListItem listItem) {
        BaikeCardView cardView;
        if (convertView == null) {
            if (nightMode) {
                convertView = inflater.inflate(R.layout.card_baike_nt, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.card_baike, parent, false);
            }
        }
        cardView = (BaikeCardView) convertView;

        cardView.setItemData(listView, listItem);

        return cardView;
    }


    /**
     * Takes a position in the built rows, not in the news list. News, news-list and ad rows have
     * their document removed from the source; every row type then triggers a rebuild and a
     * persist. Does nothing before configure.
     */
    public void removeItem(int position) {
        if (dataSource != null) {
            ListItem ListItem = items.get(position);
            if (ListItem.type == ListItemType.NEWS || ListItem.type == ListItemType.NEWSLIST
                    || ListItem.type == ListItemType.ADVERTISE) {
                NewsItem news = (NewsItem) ListItem.data;
                if (news != null) {
                    dataSource.removeDoc(news.docId);
                }
            }
            notifyDataSetChanged();
            dataSource.persist();
        }
    }

    /**
     * Stores the source and display options but does not rebuild; the rows stay as they are until
     * the next notifyDataSetChanged.
     */
    public void configure(NewsDataSource dataSource, int type, String channelId, boolean filterAds, boolean showHeaders) {
        this.dataSource = dataSource;
        this.listType = type;
        this.channelId = channelId;
        this.nightMode = HipuApplication.getInstance().nightMode;
        this.filterAds = filterAds;
        this.showHeaders = showHeaders;
    }

    public void setCardHelper(CardViewHelper helper) {
        this.cardHelper = helper;
    }

    /**
     * Looks for a news card whose docId equals id, from start up to but not including end. An end
     * of -1 becomes size - 1, and a negative result is clamped to 0, so an empty list checks
     * nothing. Only the four news card types can match, and per-row index or cast errors are
     * ignored.
     */
    public boolean containsNewsId(String id, int start, int end) {
        boolean ret = false;
        if (items != null && id != null) {
            if (end == -1) {
                end = items.size() - 1;
            }
            if (end < 0) {
                end = 0;
            }
            for (int i = start; i < end; i++) {
                try {
                    ListItem ListItem = items.get(i);
                    if (ListItem != null
                            && (ListItem.cardType == CardType.NEWS_ONE_IMAGE
                            || ListItem.cardType == CardType.NEWS_NO_IMAGE
                            || ListItem.cardType == CardType.NEWS_BIG_IMAGE
                            || ListItem.cardType == CardType.NEWS_MULTI_IMAGE)
                            && TextUtils.equals(id, ((NewsItem) ListItem.data).docId)) {
                        ret = true;
                        break;
                    }
                } catch (Exception e) {

                }
            }
        }
        return ret;
    }

    @Override
    public int getCount() {
        // No rows while there is no data source.
        return dataSource == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null instead of throwing, and getView turns that into the
        // placeholder row.
        Object ret = null;
        try {
            ret = items.get(position);
        } catch (IndexOutOfBoundsException ex) {
        }
        return ret;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The card type's ordinal is the view type, so the list recycles a view only into a row of
        // the same card type; the casts in the bind methods depend on this. getViewTypeCount must
        // match the number of CardType values.
        return items.get(position).cardType.ordinal();
    }

    /**
     * Routes the row to the bind method for its card type. Ad types go by template id to one of
     * nine layout pairs and return at once. An unknown template or card type returns the recycled
     * view, and a null result becomes the placeholder.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItem listItem = (ListItem) getItem(position);
        if (listItem == null) {
            Logger2.debug(TAG, "news list view, news item item == null found *");
            return createEmptyView(parent);
        }

        View retView = null;
        if (convertView != null
                && (convertView instanceof NewsBaseCardView || convertView instanceof AdBaseCardView)) {
            // a recycled card may keep an old height, so reset it to WRAP_CONTENT
            convertView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // Computed for every row but used only by the ad binders; the news binders get theirs
        // through bindCard.
        boolean needDivider = needsDivider(position);
        if (listItem.cardType == CardType.NEWS_NO_IMAGE) {
            retView = bindNoImageCard(position, convertView, parent, listItem);
        } else if (listItem.cardType == CardType.NEWS_ONE_IMAGE) {
            retView = bindSmallImageCard(position, convertView, parent, listItem);
        } else if (listItem.cardType == CardType.NEWS_MULTI_IMAGE) {
            retView = bindMultiImageCard(position, convertView, parent, listItem);
        } else if (listItem.cardType.isAd()) {
            switch (listItem.cardType.templateId) {
                case 20:
                    return bindAdCard(position, convertView, parent,
                            R.layout.card_ad_template_20, R.layout.card_ad_template_20_nt, listItem, needDivider);
                case 21:
                    return bindAdCard(position, convertView, parent,
                            R.layout.card_ad_template_21, R.layout.card_ad_template_21_nt, listItem, needDivider);
                case 10:
                    return bindAdCard(position, convertView, parent,
                            R.layout.card_ad_template_10, R.layout.card_ad_template_10_nt, listItem, needDivider);
                case 3:
                    return bindAdCard(position, convertView, parent,
                            R.layout.card_ad_template_3, R.layout.card_ad_template_3_nt, listItem, needDivider);
                case 4:
                    return bindAdCard(position, convertView, parent,
                            R.layout.card_ad_template_4, R.layout.card_ad_template_4_nt, listItem, needDivider);
                case 5:
                    return bindAdCard(position, convertView, parent,
                            R.layout.card_ad_template_5, R.layout.card_ad_template_5_nt, listItem, needDivider);
                case 30:
                    return bindAdCard(position, convertView, parent,
                            R.layout.card_ad_template_30, R.layout.card_ad_template_30_nt, listItem, needDivider);
                case 31:
                    return bindAdCard(position, convertView, parent,
                            R.layout.card_ad_template_31, R.layout.card_ad_template_31_nt, listItem, needDivider);
                case 40:
                    return bindAdCard(position, convertView, parent,
                            R.layout.card_ad_template_40, R.layout.card_ad_template_40_nt, listItem, needDivider);
                default:
                    // An unlisted template keeps whatever recycled view came in, which may be null
                    // and is then replaced below.
                    retView = convertView;
                    break;
            }
        } else if (listItem.cardType == CardType.NEWS_BIG_IMAGE) {
            retView = bindBigImageCard(position, convertView, parent, listItem);
        } else if (listItem.cardType == CardType.HOT_SEARCH) {
            retView = bindHotSearchCard(position, convertView, parent, listItem);
        } else if (listItem.cardType == CardType.FUNCTION) {
            retView = bindFunctionCard(position, convertView, parent, listItem);
        } else if (listItem.cardType == CardType.JOKE) {
            retView = bindJokeCard(position, convertView, parent, listItem);
        } else if (listItem.cardType == CardType.PK) {
            retView = bindYesNoCard(position, convertView, parent, listItem);
        } else if (listItem.cardType == CardType.MORE_CHANNEL) {
            retView = bindMoreChannelCard(position, convertView, parent, listItem);
        } else if (listItem.cardType == CardType.MORE_NEWS) {
            retView = bindMoreNewsCard(position, convertView, parent, listItem);
        } else if (listItem.cardType == CardType.REC_CHANNEL) {
            retView = bindRecChannelCard(position, convertView, parent, listItem);
        } else if (listItem.cardType == CardType.REC_CHN_EXPLORE) {
            retView = bindMoreChannelCard(position, convertView, parent, listItem);
        } else if (listItem.cardType == CardType.LOADING_FOOTER) {
            // The footer is filled and registered only when it is first inflated; a recycled
            // footer keeps its text and its registration.
            if (convertView == null) {
                if (nightMode) {
                    retView = inflater.inflate(R.layout.card_news_item_footer_layout_night, parent, false);
                } else {
                    retView = inflater.inflate(R.layout.card_news_item_footer_layout, parent, false);
                }
                TextView footer = (TextView) retView.findViewById(R.id.footer);
                footer.setText(listItem.description);
                // The list view keeps this TextView so the scroll listener can switch its text
                // between loading and finished.
                listView.setFooterView(footer);
            } else {
                retView = convertView;
            }
        } else if (listItem.cardType == CardType.TESTING) {
            retView = bindTestingCard(position, convertView, parent, listItem);
        } else if (listItem.cardType == CardType.BAIKE) {
            retView = bindBaikeCard(position, convertView, parent, listItem);
        } else {
            // Unknown card types reuse the recycled view as it is.
            retView = convertView;
        }
        if (retView == null) {
            // never hand a null view to the list
            retView = createEmptyView(parent);
        }
        return retView;
    }

    @Override
    public int getViewTypeCount() {
        return CardType.values().length;
    }

    @Override
    public void notifyDataSetChanged() {
        // Pending dislikes are applied before the rebuild, so the removed document does not come
        // back in the new rows.
        if (dataSource != null) {
            consumePendingArticle();
        }
        if (dataSource != null) {
            LinkedList<NewsItem> newsItems = dataSource.getNewsList();
            // The ad filter and header options apply on each rebuild, and the result is cast to
            // ArrayList, so the builder has to return one.
            List<ListItem> panels = NewsListBuilder.build(newsItems, filterAds, showHeaders);
            items = (ArrayList<ListItem>) panels;
        } else {
            items.clear();
        }
        // Runs on every call, even without a data source, so the card helper must already be set.
        cardHelper.reset();
        super.notifyDataSetChanged();
    }

}
