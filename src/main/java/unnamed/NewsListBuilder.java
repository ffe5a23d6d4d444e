/*
 * Flattens a list of NewsItem records into ListItem rows for a card list. Each source item is
 * handled according to its type. Plain news becomes one row whose card type follows cardType. A
 * grouped news list becomes one row per sub-item plus an optional "more" row. A channel list
 * becomes rows for channels that are not subscribed plus an optional explore row. Ads, yes/no
 * questions, tests, hot searches, function cards and encyclopedia items each become one row. Every
 * row records the index of its source item and a running position over the emitted rows. In search
 * mode a loading footer is appended.
 */
package unnamed;

import android.text.TextUtils;

import com.wellatro.child.HipuApplication;

import java.util.ArrayList;
import java.util.LinkedList;

public class NewsListBuilder  {

    public static ArrayList<ListItem> build(LinkedList<NewsItem> newsitems, boolean isRefresh, boolean isSearchMode) {
        HipuApplication.getInstance().getApplicationContext();
        ArrayList<ListItem> adapterItems = new ArrayList<>();  //adapterItems list数据最终整合
        if (newsitems != null) {
            // newsPos counts emitted rows while index counts source items, including skipped ones.
            // For example, news with cardType 0, then -1, then 1 gives rows with index 0 and 2 and
            // positions 0 and 1.
            int newsPos = 0;
            int index = 0;  //newsitems list的index
            for (NewsItem item : newsitems) { //循环list
                // A row that fails to build is left out; the rows after it are still built.
                try {
                    if (item.type == ListItemType.NEWS) {
                        ListItem adapterItem = null;
                        // cardType 10 is handled before the negative check and becomes a joke
                        // card.
                        if (item.cardType == 10) {
                            adapterItem = new ListItem(ListItemType.JOKE, null, item, index);
                            adapterItem.setCardType(CardType.JOKE);
                        } else if (item.cardType < 0) { //负数类型跳过
                            // continue skips the index++ at the end of the loop, so the index is
                            // advanced here.
                            index++;
                            continue;
                        } else {
                            adapterItem = new ListItem(ListItemType.NEWS, null, item, index);
                            switch (item.cardType) { //switch语句基于类型
                                case 0:
                                    adapterItem.setCardType(CardType.NEWS_NO_IMAGE);
                                    break;
                                case 1:
                                case 5:
                                case 20:
                                    adapterItem.setCardType(CardType.NEWS_ONE_IMAGE);
                                    break;
                                case 2:
                                case 4:
                                    adapterItem.setCardType(CardType.NEWS_BIG_IMAGE);
                                    break;
                                case 3:
                                    adapterItem.setCardType(CardType.NEWS_MULTI_IMAGE);
                                    break;
                                // Unlisted non-negative cardTypes show as text news.
                                default:
                                    adapterItem.setCardType(CardType.NEWS_NO_IMAGE);
                                    break;
                            }
                        }
                        adapterItem.position = newsPos;
                        newsPos += 1;

                        adapterItems.add(adapterItem);
                    } else if (item.type == ListItemType.NEWSLIST) { //是个列表
                        BaseChannel channel = item.channelData;
                        if (channel instanceof NewsListChannel) {
                            NewsListChannel newslistchannel = (NewsListChannel) item.channelData;
                            LinkedList<NewsItem> linkedlist = newslistchannel.getNewsItems();
                            if (linkedlist != null) {
                                int subIndex = 0;
                                for (NewsItem subItem : linkedlist) {
                                    // Sub-item card types above 1 are lowered to 1 on the sub-item
                                    // objects themselves, so the source list is changed too.
                                    if (subItem.cardType > 1) {
                                        subItem.cardType = 1;
                                    }

                                    String s = channel.description;
                                    // Only the first sub-item of a titled group gets the group's channel id
                                    // appended after the "##-#" separator.
                                    if (subIndex == 0 && !TextUtils.isEmpty(newslistchannel.groupTitle)) { //第一条带上分组标题
                                        s = s + "##-#" + newslistchannel.channelId;
                                    }

                                    // A group row carries both the sub-item and its channel, plus
                                    // the parent's index and the sub-item's place in the group.
                                    ListItem adapterItem = new ListItem(ListItemType.NEWSLIST, s, subItem, channel, index, subIndex);
                                    adapterItem.position = newsPos;
                                    // A group row's card type depends only on whether the sub-item
                                    // has an image URL, not on its cardType.
                                    if (TextUtils.isEmpty(subItem.imageUrl)) {
                                        adapterItem.setCardType(CardType.NEWS_NO_IMAGE);
                                    } else {
                                        adapterItem.setCardType(CardType.NEWS_ONE_IMAGE);
                                    }
                                    newsPos += 1;

                                    adapterItems.add(adapterItem);
                                    subIndex++;
                                }

                                // The "more" row is added only for a non-empty, titled group and
                                // comes after its sub-items; a titled group of 3 gives 4 rows.
                                if (linkedlist.size() > 0 && !TextUtils.isEmpty(newslistchannel.groupTitle)) {
                                    ChannelEntry channelentry = new ChannelEntry();
                                    channelentry.title = newslistchannel.groupTitle;
                                    channelentry.channelId = newslistchannel.channelId;
                                    channelentry.channelName = newslistchannel.channelName;
                                    channelentry.description = newslistchannel.channelDescription;
                                    ListItem adapterItem = new ListItem(ListItemType.RECOMMEND_MORE_NEWS, channelentry.description, channelentry, index);
                                    adapterItem.position = newsPos;
                                    adapterItem.setCardType(CardType.MORE_CHANNEL);
                                    newsPos += 1;

                                    adapterItems.add(adapterItem);
                                }
                            }
                        }
                    } else if (item.type == ListItemType.CHANNELS) {
                        BaseChannel channel = item.channelData;
                        if (channel instanceof ChannelListData) {
                            ChannelListData channellistdata = (ChannelListData) item.channelData;
                            LinkedList<ChannelEntry> channellist = channellistdata.getChannels();
                            if (channellist != null) {
                                int index1 = 0;
                                for (ChannelEntry entry : channellist) { //遍历 ChannelEntry
                                    ListItem adapterItem = new ListItem(ListItemType.CHANNELS, channel.description, entry, channel, index, index1);
                                    adapterItem.position = newsPos;
                                    Channel channelitem = new Channel();
                                    channelitem.id = entry.channelId;
                                    channelitem.name = entry.channelName;
                                    // Subscribed channels produce no row and do not advance
                                    // newsPos. index1 still counts them, so each row's sub-index
                                    // matches the entry's place in the source list.
                                    if (!AppState.getInstance().getChannelManager().isSubscribed(channelitem)) { //已订阅的不推荐
                                        adapterItem.setCardType(CardType.REC_CHANNEL);
                                        newsPos += 1;
                                        adapterItems.add(adapterItem);
                                    }
                                    index1++;
                                }

                                // The explore row takes its label from moreTitle and has no
                                // payload.
                                if (channellist.size() > 0 && channellistdata.hasMore) {
                                    ListItem adapterItem = new ListItem(ListItemType.RECOMMEND_MORE_CHNS, channellistdata.moreTitle, null, index);
                                    adapterItem.setCardType(CardType.REC_CHN_EXPLORE);
                                    adapterItem.position = newsPos;
                                    newsPos += 1;

                                    adapterItems.add(adapterItem);
                                }
                            }
                        }
                    } else if (item.type == ListItemType.ADVERTISE) {
                        // Without any network connection, ad items produce no row.
                        if (NetworkUtil.isAnyNetworkConnected()) {
                            BaseChannel basechannel = item.channelData;
                            if (basechannel instanceof AdData) {
                                AdData addata = (AdData) basechannel;
                                ListItem adapterItem = new ListItem(ListItemType.ADVERTISE, "AD", item, index);
                                if (!CardType.isSupported(addata.cardTemplate)) {
                                    // An unsupported ad template is skipped, and the index is
                                    // advanced here because continue bypasses the loop's own
                                    // increment.
                                    index++;
                                    continue;
                                }
                                adapterItem.setCardType(CardType.forValue(addata.cardTemplate));
                                adapterItem.position = newsPos;
                                newsPos += 1;

                                adapterItems.add(adapterItem);
                            }
                        }
                    } else if (item.type == ListItemType.YES_NO_QUESTION) {
                        ListItem adapterItem = new ListItem(ListItemType.YES_NO_QUESTION, "", item, index);
                        // Copies the vote summary onto the item. If channelData is of another
                        // type, the cast throws and the row is dropped.
                        item.summary = ((PkVoteInfo) item.channelData).summary;
                        adapterItem.setCardType(CardType.PK);
                        adapterItem.position = newsPos;
                        newsPos += 1;
                        adapterItems.add(adapterItem);
                    } else if (item.type == ListItemType.TESTING) {
                        TestingData testingchannel = (TestingData) item.channelData;
                        ListItem adapterItem = new ListItem(ListItemType.TESTING, testingchannel.description, item, index);
                        item.summary = testingchannel.summary;
                        adapterItem.setCardType(CardType.TESTING);
                        adapterItem.position = newsPos;
                        newsPos += 1;
                        adapterItems.add(adapterItem);
                    } else if (item.type == ListItemType.HOT_SEARCH) {
                        HotSearchChannel hotsearchchannel = (HotSearchChannel) item.channelData;
                        // The row's list type is TESTING; the HOT_SEARCH card type is what marks
                        // it as a hot-search card.
                        ListItem adapterItem = new ListItem(ListItemType.TESTING, hotsearchchannel.description, item, index);
                        adapterItem.setCardType(CardType.HOT_SEARCH);
                        adapterItem.position = newsPos;
                        newsPos += 1;
                        adapterItems.add(adapterItem);
                    } else if (item.type == ListItemType.FUNCTION_CARD) {
                        ListItem adapterItem = new ListItem(ListItemType.FUNCTION_CARD, null, item, index);
                        adapterItem.setCardType(CardType.FUNCTION);
                        adapterItem.position = newsPos;
                        newsPos += 1;
                        adapterItems.add(adapterItem);
                    } else if (item.type == ListItemType.BAIKE) {
                        // If the payload is not a BaikeChannel, this cast throws and the row is
                        // dropped.
                        BaikeChannel baikechannel = (BaikeChannel) item.channelData;
                        ListItem adapterItem = new ListItem(ListItemType.BAIKE, null, item, index);
                        adapterItem.setCardType(CardType.BAIKE);
                        adapterItem.position = newsPos;
                        newsPos += 1;
                        adapterItems.add(adapterItem);
                    }
                } catch (Exception e) {
                }
                // Runs once per source item whether it produced no row, one row or several.
                index++;
            }

            if (isSearchMode) {
                // The footer carries no payload, the index -1 and no position.
                ListItem adapterItem = new ListItem(ListItemType.LOADING_FOOTER, "", null, -1);
                int nextPos = newsPos + 1;
                adapterItem.setCardType(CardType.LOADING_FOOTER);
                adapterItems.add(adapterItem);
            }
        }

        // A null input list yields an empty result.
        return adapterItems;
    }
}
