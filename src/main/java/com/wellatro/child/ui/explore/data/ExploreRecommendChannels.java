/*
 * Builds one explore-page recommendation from JSON: the "channel" object goes through
 * Channel.parse, and each element of the "news" array goes through NewsItem.parse. Elements that
 * parse to null are dropped.
 */
package com.wellatro.child.ui.explore.data;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.Channel;
import unnamed.NewsItem;

/**
 * A channel the explore page recommends, with a few of its news.
 */
public class ExploreRecommendChannels {
    public Channel channel;
    public LinkedList<NewsItem> news = new LinkedList<NewsItem>();

    /** Null without a "channel" object. */
    public static ExploreRecommendChannels fromJson(JSONObject jo) {
        JSONObject jc = jo == null ? null : jo.optJSONObject("channel");
        if (jc == null) {
            return null;
        }
        ExploreRecommendChannels rec = new ExploreRecommendChannels();
        rec.channel = Channel.parse(jc);
        JSONArray ja = jo.optJSONArray("news");
        // A missing "news" array gives an empty list rather than an error. The ja null check is
        // repeated on every pass but only matters before the first.
        for (int i = 0; ja != null && i < ja.length(); i++) {
            NewsItem item = NewsItem.parse(ja.optJSONObject(i));
            if (item != null) {
                rec.news.add(item);
            }
        }
        return rec;
    }
}
