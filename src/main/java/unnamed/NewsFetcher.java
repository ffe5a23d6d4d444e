/*
 * Static helpers that fetch channel news and article status with fixed retries, queue article
 * images for offline download, and build cropped thumbnails. fetchNewsList pulls a channel's first
 * page and merges unseen items, matched by docId ignoring case, into either the app-wide popular
 * list or the matching subscribed channel. fetchArticleStatus sends collected docIds and returns
 * the server's items carrying the caller's image data. fetchArticleImages hands image URLs to an
 * OfflineDownloader, and cropThumbnail stores a JPEG in the image database cache.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsFetcher {

	private static int retryDelaySeconds = 2;
	private static int retryCount = 3;

	/**
	 * Fetch a news list (first page)
	 * 
	 */
	public static List<NewsItem> fetchNewsList(String channelId) {

		// A null channel id returns null before any request is made.
		if (channelId == null) {
			return null;
		}

		boolean success = false;
		int count = retryCount;
		ChannelNewsApi api = new ChannelNewsApi();
		while (!success) {

			// "-999" is the id SyncManager gives its popular-news entry; it requests 60 items
			// through requestBestChannel and clears the POPULAR_NEWS flag on every attempt, while
			// other ids request 30.
			if (channelId.equals("-999")) {
				success = api.requestBestChannel(0, 60);
				FeatureConfig.clearFlag(CacheFlagKey.POPULAR_NEWS);
			} else {
				success = api.requestChannel(0, 30,
						channelId);
			}
			if (!success) {
				// With retryCount 3 the count goes 2, 1, 0, so three failed attempts with two
				// 2-second sleeps between them end in null; an interrupted sleep just moves on to
				// the next attempt.
				if (--count <= 0) {
					return null;
				} else {
					try {
						Thread.sleep(retryDelaySeconds * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}

        LinkedList<NewsItem> newsList = api.getChannelNewsList();

        // A successful request that yields no list still returns null, and no channel state is
        // touched.
        if(newsList==null)
        {
            return null;
        }

        // This Channel wraps the whole fetched page and is read only in the domain branch, where
        // it is marked dirty and pushed to the channel manager.
        Channel channel = new Channel();
        channel.id = channelId;
        channel.newsList.addAll(newsList);

		if (channelId.equals("-999")) {
			int size = newsList.size() - 1;
			boolean added = false;
			// Walking the page backwards and prepending each unseen item keeps the fetched order
			// at the head: fetching A, B, C onto an existing X gives C, X, then B, C, X, then A,
			// B, C, X.
			for (int i = size; i >= 0; i--) {
				NewsItem item = newsList.get(i);
				if (AppState.getInstance().popularNewsList == null) {
					AppState.getInstance().popularNewsList = new LinkedList<NewsItem>();
				}
				boolean found = false;
				for (NewsItem existing : AppState.getInstance().popularNewsList) {
					// An item already present is neither added again nor replaced with the newer
					// copy.
					if (item.docId.equalsIgnoreCase(existing.docId)) {
						found = true;
						break;
					}
				}
				if (found == false) {
					AppState.getInstance().popularNewsList.add(0, item);
					added = true;
				}
			}

			// The list is saved and the refresh flag cleared only when at least one item was
			// prepended.
			if (added) {
				AppState.getInstance().savePopularNews();
				AppState.getInstance().popularNeedsRefresh = false;
			}
		} else {// domain news
			channel.dirty = true;
			AppState.getInstance().getChannelManager().updateChannel(channel);
			// The merge targets the subscribed channel whose id matches ignoring case; if none
			// matches, nothing is merged.
			List<Channel> channels = ChannelManager.getInstance().getSubscribedChannels();

			if (channels == null) {
				channels = new LinkedList<Channel>();
			}
			Channel channelLocal = null;
			for (Channel channelLocalTmp : channels) {
				if (channelLocalTmp.id.equalsIgnoreCase(channelId)) {
					channelLocal = channelLocalTmp;
					break;
				}
			}
			if (channelLocal != null) {
				int size = newsList.size() - 1;
				boolean added = false;
				for (int i = size; i >= 0; i--) {
					NewsItem item = newsList.get(i);
					if (channelLocal.newsList == null) {
						channelLocal.newsList = new LinkedList<NewsItem>();
					}
					// found
					boolean found = false;
					for (NewsItem existing : channelLocal.newsList) {
						if (item.docId.equalsIgnoreCase(existing.docId)) {
							found = true;
							break;
						}
					}
					if (found == false) {
						channelLocal.newsList.add(0, item);
						added = true;
					}
				}
				// The timestamp and strategy are updated only after something new was prepended.
				if (added) {
					channelLocal.updateTimestamp();
					channelLocal.applyStrategy();
				}
			}
		}

		// The return value is the fetched page itself, not the merged list.
		return newsList;
	}

	/**
	 * fetch article status
	 * 
	 * */
	public static List<NewsItem> fetchArticleStatus(List<NewsItem> articleList) {
		ArticleStatusFetcher fetcher = new ArticleStatusFetcher();
		int articleCount = articleList.size();
		// Sized at two ids per article and grown when news-list entries plus single news items
		// need more; unfilled slots stay null and are still sent.
		String[] articleIds = new String[articleCount * 2];
		int index = 0;
		for (int i = 0; i < articleCount; i++) {
			NewsItem item = articleList.get(i);
			// Only NEWSLIST items whose channelData is a NewsListChannel contribute their inner
			// items' ids, and NEWS items contribute their own; other types add nothing.
			if (item.type == ListItemType.NEWSLIST) {
				BaseChannel channelData = item.channelData;
				if (channelData instanceof NewsListChannel) {
					NewsListChannel channel = (NewsListChannel) channelData;
					LinkedList<NewsItem> items = channel.getNewsItems();

					for (NewsItem listItem : items) {
						if (index >= articleIds.length) {
							// Growth example: two articles give 4 slots; a news list with 5
							// entries fills slots 0 to 3, and at index 4 the array grows to 9.
							articleIds = Arrays.copyOf(articleIds, articleIds.length * 2 + 1);
						}
						articleIds[index++] = listItem.docId;
					}
				}
			} else if (item.type == ListItemType.NEWS) {
				if (index >= articleIds.length) {
					articleIds = Arrays.copyOf(articleIds, articleIds.length * 2 + 1);
				}
				articleIds[index++] = item.docId;
			}
		}

		boolean result = false;
		int attemptsLeft = retryCount;
		// Up to three attempts are made; a 2-second sleep follows every failure, the last one
		// included, so a full failure costs about 6 seconds before null is returned.
		while (attemptsLeft > 0 && !result) {
			result = fetcher.request(articleIds);
			if (!result) {
				try {
					Thread.sleep(retryDelaySeconds * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			attemptsLeft--;
		}

		if (!result) {
			return null;
		}

		final LinkedList<NewsItem> itemList = fetcher.getResult();
		if (itemList == null) {
			return null;
		}

		List<NewsItem> newList = new ArrayList<NewsItem>();

		int countAll = itemList.size();
		// Every returned item is flagged offline before CommentLikeStore.update receives the list.
		for (int i = 0; i < countAll; i++) {
			itemList.get(i).offline = true;
		}
		CommentLikeStore.update(itemList);
		try {
			for (int i = 0; i < countAll; i++) {

				NewsItem item = itemList.get(i);

				// Only top-level entries of articleList are matched, by exact docId, and the first
				// match wins; a returned item that matches none keeps its own imageUrls and
				// displayType.
				for (int j = 0; j < articleCount; j++) {

					NewsItem orgItem = articleList.get(j);
					if (item.docId != null && item.docId.equals(orgItem.docId)) {
						item.imageUrls = orgItem.imageUrls;
						item.displayType = orgItem.displayType;
						break;
					}

				}

				newList.add(item);
			}
		} catch (Exception e) {

		}
		// An exception during the copy is swallowed, so the result then holds only the items
		// processed before it.
		return newList;
	}

	/**
	 * Fetch article images
	 * 
	 */
	public static List<String> fetchArticleImages(NewsItem item,
			OfflineDownloader downloadManager, String offlineTag) {
		List<String> cacheImageList = new ArrayList<String>();
		String content = null;
		try {
			// Any JSONException leaves content null, and the method then returns null without
			// queuing anything.
			JSONObject json = new JSONObject(item.json);
			// For display type 3 the image list is re-read from the article JSON, replacing
			// item.imageUrls only when parsing yields an item.
			if (item.displayType == 3) {
				NewsItem contentItem = NewsItem.parse(json);
				if (contentItem != null) {
					item.imageUrls = contentItem.imageUrls;
				}
			}

			content = json.optString("content");
		} catch (JSONException e) {
		}

		// Empty or missing content returns null; otherwise the result lists only URLs the
		// downloader newly accepted, which can be an empty list.
		if (!TextUtils.isEmpty(content)) {

			// cache images
			if (item.imageUrls != null && item.imageUrls.size() > 0) {
				for (int index = 0; index < item.imageUrls.size(); index++) {
					String imageUrl = item.imageUrls.get(index);
					String localPath = CacheUtils.getCachePath(imageUrl, 6);

					File file = new File(localPath);
					// Images already on disk at their cache path are skipped and left out of the
					// result.
					if (file.exists()) {
						continue;
					}

					String requestUrl = ApiConfig.getServerRoot("http://img.example/") + "image.php?type=thumbnail_580x000&url="
							+ Uri.encode(imageUrl);

					boolean preferred = false;
					// The first image is always preferred, and for display type 3 the first three
					// are.
					if (index == 0) {
						preferred = true;
					}

					if (item.displayType == 3 && index < 3) {
						preferred = true;
					}

					boolean added = downloadManager.addTask(requestUrl, imageUrl,
							offlineTag, new ImageDownloadTask(localPath,
									preferred, imageUrl, item.docId));
					// addTask returns false for a URL that is already queued, so duplicates stay
					// out of the returned list.
					if (added) {
						cacheImageList.add(imageUrl);
					}
				}
			}
			return cacheImageList;
		}
		return null;
	}

	/**
	 * crop thumbnail
	 * 
	 */
	static void cropThumbnail(String link, String path, String url) {

		// The output is always 180 wide and 120 tall.
		int THUMB_HEIGHT = 120;
		int THUMB_WIDTH = 180;

		// read origin picture
		Bitmap sourceBitmap = BitmapFactory.decodeFile(path);
		// A file that doesn't decode produces no thumbnail.
		if (sourceBitmap != null) {
			int bitmapHeight = sourceBitmap.getHeight();
			int bitmapWidth = sourceBitmap.getWidth();

			// generate scaled picture
			int startTop = 0;
			int startLeft = 0;

			int scaledHeight = THUMB_HEIGHT;
			int scaledWidth = THUMB_WIDTH;
			// The source is scaled so that it covers the 3:2 box, then centre-cropped. A 600 wide,
			// 800 tall source (ratio 1.33 against 0.67) scales to 180 by 240 and is cut from top
			// 60. An 800 by 400 source scales to 240 by 120 and is cut from left 30.
			if ((float) bitmapHeight / (float) bitmapWidth > (float) THUMB_HEIGHT
					/ (float) THUMB_WIDTH) {
				scaledHeight = (int) ((float) bitmapHeight / ((float) bitmapWidth / (float) THUMB_WIDTH));
				// Casting the float to int truncates, so a result just under the box size is
				// raised back to keep the crop rectangle inside the scaled bitmap.
				if (scaledHeight < THUMB_HEIGHT) // too thin
					scaledHeight = THUMB_HEIGHT;
			} else {
				scaledWidth = (int) ((float) bitmapWidth / ((float) bitmapHeight / (float) THUMB_HEIGHT));
				if (scaledWidth < THUMB_WIDTH) // too short
					scaledWidth = THUMB_WIDTH;
			}

			// crop the scaled bitmap if needed
			if(scaledHeight>THUMB_HEIGHT)
			{
				startTop = (scaledHeight - THUMB_HEIGHT) / 2;
			}
			else
			{
				startLeft = (scaledWidth - THUMB_WIDTH) / 2;
			}

			Bitmap scaledBitmap = null;
			try {
				scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap,
						scaledWidth, scaledHeight, false);
				// cut top and bottom part if height is larger than
				// THUMB_HEIGHT
				Bitmap bitmapThumb = Bitmap.createBitmap(scaledBitmap,
						startLeft, startTop, THUMB_WIDTH, THUMB_HEIGHT);

				// The thumbnail is stored under a key derived from link.
				String thumbLink = CacheUtils.getCacheKey(link, 3);

				final ByteArrayOutputStream blob = new ByteArrayOutputStream();

				bitmapThumb.compress(Bitmap.CompressFormat.JPEG, 100, blob);
				ImageDbCache.saveImage(thumbLink, blob.toByteArray()); // save

			} catch (OutOfMemoryError oom) {
				// On running out of memory nothing is saved, and the error is not rethrown.
				System.gc();
			}

		}
	}

}
