/*
 * Parses an explore-page JSON object into five lists: headers, ranks, cards, recommended channel
 * groups and channels. Each section is optional; a missing array leaves its list empty, and
 * entries whose parser returns null are dropped. Channels come from two sources, appended in
 * order: first every group in "channelslist", then the flat "channels" array, with no check for
 * duplicates.
 */
package unnamed;

import com.wellatro.child.ui.explore.data.ExploreRecommendChannels;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExploreChannelList {

	public ExploreChannelList() {
		super();
	}
	
	public LinkedList<ExploreHeader> headers = new LinkedList<ExploreHeader>();
	public LinkedList<ExploreRank> ranks = new LinkedList<ExploreRank>();
	public LinkedList<ExploreCard> cards = new LinkedList<ExploreCard>();
	public LinkedList<ExploreRecommendChannels>  recommendChannels=new LinkedList<ExploreRecommendChannels>();
	public LinkedList<Channel> channels = new LinkedList<Channel>();
	
	/**
	 * Returns null only when jo is null; otherwise it always returns an instance, possibly with
	 * every list empty.
	 */
	public static ExploreChannelList fromJson(JSONObject jo) {
		if(jo == null)
			return null;
		
		ExploreChannelList ec = new ExploreChannelList();
		JSONArray ja;
		
		//headers
		ja = jo.optJSONArray("headers");
		if(ja != null) {
			int len = ja.length();
			for(int i=0; i<len; i++) {
				// optJSONObject gives null for a non-object element; that null goes to the parser,
				// and an entry is kept only if the parser returns non-null.
				ExploreHeader header = ExploreHeader.fromJson(ja.optJSONObject(i));
				if(header != null)
					ec.headers.add(header);
			}
		}
		
		//ranks
		ja = jo.optJSONArray("ranks");
		if(ja != null) {
			int len = ja.length();
			for(int i=0; i<len; i++) {
				ExploreRank rank = ExploreRank.fromJson(ja.optJSONObject(i));
				if(rank != null)
					ec.ranks.add(rank);
			}
		}
		
		//channels grouped
		ja = jo.optJSONArray("channelslist");
		if(ja != null) {
			int len = ja.length();
			// Example: groups [{channels:[a,b]},{channels:[c]}] add a, b and c in that order; a
			// group without a "channels" array is skipped.
			for(int i=0; i<len; i++) {
				JSONObject csObj = ja.optJSONObject(i);
				if(csObj != null) {
					JSONArray csArray = csObj.optJSONArray("channels");
					if(csArray != null) {
						int clen = csArray.length();
						for(int j=0; j<clen; j++) {
							Channel c = Channel.parse(csArray.optJSONObject(j));
							if(c != null)
								ec.channels.add(c);
						}
					}
				}
			}
		}
		
		//channels are normal
		ja = jo.optJSONArray("channels");
		// Flat channels go after the grouped ones, so with the example above and "channels":[d]
		// the list becomes a, b, c, d.
		if(ja != null) {
			int len = ja.length();
			for(int i=0; i<len; i++) {
				Channel c = Channel.parse(ja.optJSONObject(i));
				if(c != null)
					ec.channels.add(c);
			}
		}
		
		ja = jo.optJSONArray("cards");
		// The null check sits in the loop condition, so a missing "cards" array runs zero
		// iterations.
		for(int i=0; ja != null && i<ja.length(); i++) {
			ExploreCard card = ExploreCard.fromJson(ja.optJSONObject(i));
			if(card != null)
				ec.cards.add(card);
		}
		
		ja = jo.optJSONArray("recommend_channels");
		for(int i=0; ja != null && i<ja.length(); i++) {
			ExploreRecommendChannels rec = ExploreRecommendChannels.fromJson(ja.optJSONObject(i));
			if(rec != null)
				ec.recommendChannels.add(rec);
		}
		
		return ec;
	}
	
}
