/*
 * Unit tests of NewsListBuilder.build, run under Robolectric: NewsItem lists parsed from JSON
 * literals go in, and the card types, kinds, indices and descriptions of the resulting rows are
 * checked. The third argument to build controls whether a loading footer is appended. Grouped
 * items and channel recommendations are expanded into several rows, and recommendations are
 * filtered against the channels saved in ChannelManager.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rows that NewsListBuilder makes of a reply's entries, as NewsItem.parse reads them. */
@RunWith(RobolectricTestRunner.class)
public class NewsListBuilderTest {

    /**
     * org.json accepts unquoted keys and single-quoted strings, which keeps the JSON literals in
     * these tests short.
     */
    static NewsItem item(String json) throws Exception {
        return NewsItem.parse(new JSONObject(json));
    }

    /**
     * Makes one news item per card type given, with docid "d0", "d1" and so on, in input order.
     */
    static LinkedList<NewsItem> news(int... cardTypes) throws Exception {
        LinkedList<NewsItem> items = new LinkedList<NewsItem>();
        for (int i = 0; i < cardTypes.length; i++) {
            items.add(item("{docid:'d" + i + "',ctype:'news',title:'t" + i + "',card_type:" + cardTypes[i] + "}"));
        }
        return items;
    }

    static List<CardType> cards(List<ListItem> rows) {
        List<CardType> types = new ArrayList<CardType>();
        for (ListItem row : rows) {
            types.add(row.cardType);
        }
        return types;
    }

    @Test
    public void newsCardTypesPickTheirCardsAndSkippedOnesKeepIndex() throws Exception {
        // Seven inputs give six rows: card types 0, 1, 2 and 3 map to the four news cards, 10 maps
        // to a joke, -1 gives no row and 7 falls back to no-image. The row from input 6 therefore
        // keeps index 6 but sits at position 5.
        List<ListItem> rows = NewsListBuilder.build(news(0, 1, 2, 3, 10, -1, 7), false, false);
        assertEquals(Arrays.asList(CardType.NEWS_NO_IMAGE, CardType.NEWS_ONE_IMAGE, CardType.NEWS_BIG_IMAGE,
                CardType.NEWS_MULTI_IMAGE, CardType.JOKE, CardType.NEWS_NO_IMAGE), cards(rows));
        assertEquals(ListItemType.JOKE, rows.get(4).type);
        assertEquals(6, rows.get(5).index);
        assertEquals(5, rows.get(5).position);
    }

    @Test
    public void aRowThatFailsToBuildLeavesTheRowsAfterIt() throws Exception {
        LinkedList<NewsItem> items = news(0, 1);
        NewsItem quiz = item("{docid:'q',ctype:'testing'}");
        // With channelData cleared, the quiz at input 1 fails to build. It is dropped, and the row
        // for "d1" keeps its input index of 2.
        quiz.channelData = null;
        items.add(1, quiz);
        List<ListItem> rows = NewsListBuilder.build(items, false, false);
        assertEquals(Arrays.asList(CardType.NEWS_NO_IMAGE, CardType.NEWS_ONE_IMAGE), cards(rows));
        assertEquals(2, rows.get(1).index);
    }

    @Test
    public void loadingFooterOnlyInSearchMode() throws Exception {
        // The footer is appended only when the third flag is true, and a null list gives no rows
        // even in search mode.
        List<ListItem> rows = NewsListBuilder.build(news(0), false, true);
        assertEquals(Arrays.asList(CardType.NEWS_NO_IMAGE, CardType.LOADING_FOOTER), cards(rows));
        assertEquals(1, NewsListBuilder.build(news(0), false, false).size());
        assertTrue(NewsListBuilder.build(null, false, true).isEmpty());
    }

    @Test
    public void newsGroupRowsEndWithMoreRowAndTitleOnFirst() throws Exception {
        LinkedList<NewsItem> items = new LinkedList<NewsItem>();
        items.add(item("{docid:'g',ctype:'newslist',description:'早教精选',group_title:'早教',channel_id:'c102',channel_name:'早教',"
                + "docs:[{docid:'a',ctype:'news',card_type:3,image:'x'},{docid:'b',ctype:'news',card_type:0}]}"));
        List<ListItem> rows = NewsListBuilder.build(items, false, false);
        assertEquals(Arrays.asList(CardType.NEWS_ONE_IMAGE, CardType.NEWS_NO_IMAGE, CardType.MORE_CHANNEL), cards(rows));
        // Both documents in the group become rows. The first row's description gets "##-#" and the
        // channel id appended, the second keeps the plain description, and a final more row
        // carries the group's channel name.
        assertEquals("早教精选##-#c102", rows.get(0).description);
        assertEquals("早教精选", rows.get(1).description);
        assertEquals("早教", ((ChannelEntry) rows.get(2).data).channelName);
    }

    @Test
    public void recommendedChannelsLeaveOutSubscribedOnes() throws Exception {
        Channel games = new Channel();
        games.id = "c104";
        games.name = "亲子游戏";
        games.type = "media";
        // Saving c104 to ChannelManager makes it a subscribed channel, so only c106 remains as a
        // recommendation, followed by an explore row.
        ChannelManager.getInstance().saveChannels(Arrays.asList(games));
        LinkedList<NewsItem> items = new LinkedList<NewsItem>();
        items.add(item("{docid:'r',ctype:'channels',description:'推荐频道',has_more:true,more_title:'更多',"
                + "channels:[{channel_id:'c104',channel_name:'亲子游戏'},{channel_id:'c106',channel_name:'笑话'}]}"));
        List<ListItem> rows = NewsListBuilder.build(items, false, false);
        assertEquals(Arrays.asList(CardType.REC_CHANNEL, CardType.REC_CHN_EXPLORE), cards(rows));
        assertEquals("笑话", ((ChannelEntry) rows.get(0).data).channelName);
    }
}
