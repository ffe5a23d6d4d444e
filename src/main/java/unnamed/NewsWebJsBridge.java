/*
 * Exposes news-page actions to JavaScript in the article WebView, each annotated method becoming
 * callable from the page. Such calls arrive on a WebView thread rather than the main thread.
 * Methods that start video, reset position or show a toast therefore post a runnable through
 * runOnUiThread, while the rest act directly on the fragment's activity. Most methods read shared
 * fragment state (activity, newsData, contentView, scrollController), which must be set before the
 * page calls in. Navigation methods start NewsActivity, GifPlayerActivity or HipuWebViewActivity
 * and usually log an analytics event afterwards.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.content.GifPlayerActivity;
import com.wellatro.child.ui.content.HipuWebViewActivity;
import com.wellatro.child.ui.content.NewsActivity;

import org.json.JSONArray;
import org.json.JSONObject;

class NewsWebJsBridge
{
  final NewsContentFragment fragment;

  NewsWebJsBridge(NewsContentFragment fragment)
  {
    this.fragment = fragment;
  }

  @JavascriptInterface
  public void back()
  {
    // Ignored when the activity is gone or finishing, so a late call from the page does not
    // trigger back navigation.
    if ((this.fragment.activity != null) && (!this.fragment.activity.isFinishing()))
      this.fragment.activity.onBackPressed();
  }

  @JavascriptInterface
  public void channel(String channelId, String channelName)
  {
    Logger2.debug(NewsContentFragment.TAG, "show recommend Channel: \nchannelId=" + channelId + "  channelname=" + channelName);
    this.fragment.onRecommendChannel(channelId, channelName);
    // A non-empty channel id logs a recommended-channel click; otherwise the channel name is
    // logged as a keyword click.
    if (!TextUtils.isEmpty(channelId))
    {
      Analytics.logEvent(this.fragment.activity, "clickDocRecChn", "channelId", channelId);
      return;
    }
    Analytics.logEvent(this.fragment.activity, "clickDocKeyword", "keyword", channelName);
  }

  @JavascriptInterface
  public void close()
  {
    this.fragment.activity.finish();
  }

  @JavascriptInterface
  public void commentView()
  {
    Logger2.debug(NewsContentFragment.TAG, "show more comment called");
    // Delegates to moreComment, so this debug line is followed by that method's identical one.
    moreComment(null);
  }

  @JavascriptInterface
  public void doc(String docId, String channelId, String eventName)
  {
    Logger2.debug(NewsContentFragment.TAG, "show related doc:" + docId);
    Intent intent = new Intent(this.fragment.activity, NewsActivity.class);
    // Related docs open with source_type 6, while topicDoc opens the same activity with 5.
    intent.putExtra("source_type", 6);
    intent.putExtra("docid", docId);
    AppState.getInstance().pendingNews = null;

    this.fragment.activity.startActivity(intent);
    ContentValues values = new ContentValues();
    // srcDoc records the article the link was followed from and is left out when no article data
    // is loaded.
    if (this.fragment.newsData != null)
      values.put("srcDoc", this.fragment.newsData.docId);
    values.put("docid", docId);
    if (!TextUtils.isEmpty(channelId))
      values.put("channelId", channelId);
    Logger2.debug(NewsContentFragment.TAG, "event name:" + eventName);
    Analytics.logEvent(this.fragment.activity, eventName, "newsContentView", values);
    String sourceTag = this.fragment.activity.getSourceTag();
    // Read reporting and the push click event happen only when the activity has a non-empty source
    // tag.
    if (!TextUtils.isEmpty(sourceTag))
    {
      DocReadReporter reporter = new DocReadReporter(null);
      reporter.setParams(docId, null, "newsContentView", sourceTag);
      reporter.dispatch();
      Analytics.logPushNewsClick(this.fragment.contentView.getContext(), docId, "news", "pushNewsList", sourceTag);
    }
  }

  @JavascriptInterface
  public void gif(String gifUrl, int width, int height)
  {
    if (!TextUtils.isEmpty(gifUrl))
    {
      Intent intent = new Intent(this.fragment.activity, GifPlayerActivity.class);
      intent.putExtra("gif_url", gifUrl);
      // The page's width and height are doubled before being passed on, e.g. 160 by 90 becomes 320
      // by 180.
      intent.putExtra("width", width * 2);
      intent.putExtra("height", height * 2);
      this.fragment.activity.startActivity(intent);
    }
  }

  @JavascriptInterface
  public void image(String imageUrl, int index)
  {
    Logger2.debug(NewsContentFragment.TAG, "show slide image:" + imageUrl + " index =" + index);
    NewsContentFragment.openSlideView(this.fragment, imageUrl, index);
  }

  @JavascriptInterface
  public void like(String docId)
  {
    // An empty document id sends no like upload.
    if (!TextUtils.isEmpty(docId))
    {
      CommentLikeUploader uploader = new CommentLikeUploader(null);
      uploader.setDocId(docId);
      uploader.dispatch();
    }
  }

  @JavascriptInterface
  public void link(String url)
  {
    Logger2.debug(NewsContentFragment.TAG, "show source linkage:" + url);
    if (!TextUtils.isEmpty(url))
    {
      Intent intent = new Intent(this.fragment.activity, HipuWebViewActivity.class);
      intent.putExtra("url", url);
      this.fragment.activity.startActivity(intent);
    }
  }

  @JavascriptInterface
  public void loadFinished(int status)
  {
    // loaded is reset first, so only status 0 marks the page as loaded. loadDuration is measured
    // from loadStartTime only then; any other status leaves the previous duration.
    this.fragment.loaded = false;
    if (status == 0)
      this.fragment.loaded = true;
    if (this.fragment.loaded)
      this.fragment.loadDuration = (System.currentTimeMillis() - this.fragment.loadStartTime);
  }

  @JavascriptInterface
  public void moreComment(String paramString)
  {
    Logger2.debug(NewsContentFragment.TAG, "show more comment called");
    // Opens comments through the activity with a null argument, whatever the page passed.
    this.fragment.activity.onCommentClicked(null);
    Analytics.logEvent("docShowMoreComment");
  }

  @JavascriptInterface
  public void playVideo(String videoUrl)
  {
    if (videoUrl != null)
    {
      if (this.fragment.newsData != null)
        Analytics.logEvent(HipuApplication.getInstance(), "video_play", "docId", this.fragment.newsData.docId);
      else
        Analytics.logEvent("video_play");
      // Analytics are logged first; the video itself starts only while the activity is alive, and
      // on the main thread.
      if ((this.fragment.activity != null) && (!this.fragment.activity.isFinishing()))
        this.fragment.activity.runOnUiThread(new VideoPlayRunnable(this, videoUrl));
    }
  }

  @JavascriptInterface
  public void printLog(String log)
  {
    Logger2.debug("js log", "web log:" + log);
    NewsContentFragment.printLog(this.fragment, log);
  }

  @JavascriptInterface
  public void refresh()
  {
    Logger2.debug(NewsContentFragment.TAG, "refresh called:");
    this.fragment.activity.reload();
  }

  @JavascriptInterface
  public void reportContentType(int contentType)
  {
    // Only content type 30 with an attached activity clears the loading state; other types change
    // nothing.
    if ((contentType == 30) && (this.fragment.activity != null))
      this.fragment.activity.setLoadingState(false);
  }

  @JavascriptInterface
  public void resetPos()
  {
    if ((this.fragment.activity != null) && (!this.fragment.activity.isFinishing()))
      this.fragment.activity.runOnUiThread(new ResetPosRunnable(this));
  }

  @JavascriptInterface
  public void scrollTo()
  {
    this.fragment.scrollController.scrollToAnchor();
  }

  @JavascriptInterface
  public void setScrollTop(int scrollTop)
  {
    this.fragment.scrollController.scrollToTop();
  }

  @JavascriptInterface
  public void thumbDownArticle(String paramString)
  {
    // The event logged depends on the current thumbed-down flag, with a cancel logged when it is
    // already set, but the request is dispatched either way. newsData must be non-null here.
    if (this.fragment.newsData.thumbedDown)
      Analytics.cancelThumbDown(this.fragment.newsData.docId, this.fragment.newsData.channelId, this.fragment.newsData.sourceId);
    else
      Analytics.logThumbDown(this.fragment.newsData.docId, this.fragment.newsData.channelId, this.fragment.newsData.sourceId);
    new ThumbDownRequest(this.fragment.newsData.docId, this.fragment.newsData.sourceId, new ThumbUpListener(this), null).dispatch();
  }

  @JavascriptInterface
  public void thumbUpArticle(String paramString)
  {
    // Same pattern as thumbDownArticle, keyed on the liked flag.
    if (this.fragment.newsData.liked)
      Analytics.cancelThumbUp(this.fragment.newsData.docId, this.fragment.newsData.channelId, this.fragment.newsData.sourceId);
    else
      Analytics.logThumbUp(this.fragment.newsData.docId, this.fragment.newsData.channelId, this.fragment.newsData.sourceId);
    new ThumbUpRequest(this.fragment.newsData.docId, this.fragment.newsData.sourceId, new ThumbUpListener(this), null).dispatch();
  }

  @JavascriptInterface
  public void toast(String message)
  {
    if ((this.fragment.activity != null) && (!this.fragment.activity.isFinishing()))
      this.fragment.activity.runOnUiThread(new ShowToastRunnable(this, message));
  }

  @JavascriptInterface
  public void topicDoc(String docId, String topicDocsJson)
  {
    Logger2.debug(NewsContentFragment.TAG, "Show topic doc:" + docId);
    Intent intent = new Intent(this.fragment.activity, NewsActivity.class);
    intent.putExtra("source_type", 5);
    intent.putExtra("docid", docId);
    // Without a topic list, NewsActivity still opens with only source_type and docid.
    if (!TextUtils.isEmpty(topicDocsJson))
    {
      try
      {
        JSONArray topicDocs = new JSONArray(topicDocsJson);
        if (topicDocs != null)
        {
          // the opened doc comes first, followed by the topic's docs
          int count = topicDocs.length() + 1;
          // For example, two topic docs give count 3 and docIds of the opened id, then the first,
          // then the second; an entry that is not a JSON object leaves its slot null.
          String[] docIds = new String[count];
          docIds[0] = docId;
          for (int j = 1; j < count; j++)
          {
            JSONObject topicDocJson = topicDocs.optJSONObject(j - 1);
            if (topicDocJson != null)
              docIds[j] = topicDocJson.optString("docid");
          }
          intent.putExtra("topic_news_array", docIds);
          AppState.getInstance().topicNews = new TopicNewsList(docIds);
        }
      }
      catch (Exception e)
      {
        // A malformed topic list is only printed; the activity still starts, without the array.
        e.printStackTrace();
      }
    }
    this.fragment.activity.startActivity(intent);
    ContentValues values = new ContentValues();
    if (this.fragment.newsData != null)
      values.put("srcDoc", this.fragment.newsData.docId);
    values.put("docId", docId);
    Analytics.logEvent(this.fragment.activity, "topic_news", "topic", values);
  }

  @JavascriptInterface
  public void vote()
  {
    PkVoteInfo voteInfo = (PkVoteInfo)this.fragment.newsData.channelData;
    // The stored total counts the user's own vote on top of the current tallies, e.g. 4 yes and 5
    // no give 10.
    int totalVotes = 1 + (voteInfo.yesCount + voteInfo.noCount);
    CommentLikeStore.saveVote(this.fragment.newsData.docId, 1, totalVotes);
    // A local broadcast carrying the doc id lets receivers registered for this action react to the
    // new vote.
    Intent intent = new Intent("com.wellatro.topicpkcardView");
    intent.putExtra("doc_id", this.fragment.newsData.docId);
    LocalBroadcastManager.getInstance(this.fragment.contentView.getContext()).sendBroadcast(intent);
  }
}
