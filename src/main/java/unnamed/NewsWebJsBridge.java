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

/**
 * Methods exposed to the article page's JavaScript. They run on a WebView background thread, so UI
 * work is posted with runOnUiThread.
 */
class NewsWebJsBridge
{
  final NewsContentFragment fragment;

  NewsWebJsBridge(NewsContentFragment paramNewsContentFragment)
  {
    this.fragment = paramNewsContentFragment;
  }

  /**
   * Ignored when the activity is gone or finishing.
   */
  @JavascriptInterface
  public void back()
  {
    if ((this.fragment.activity != null) && (!this.fragment.activity.isFinishing()))
      this.fragment.activity.onBackPressed();
  }

  @JavascriptInterface
  public void channel(String paramString1, String paramString2)
  {
    Logger2.debug(NewsContentFragment.TAG, "show recommend Channel: \nchannelId=" + paramString1 + "  channelname=" + paramString2);
    this.fragment.onRecommendChannel(paramString1, paramString2);
    // An empty channel id is logged as a keyword click instead of a channel click.
    if (!TextUtils.isEmpty(paramString1))
    {
      Analytics.logEvent(this.fragment.activity, "clickDocRecChn", "channelId", paramString1);
      return;
    }
    Analytics.logEvent(this.fragment.activity, "clickDocKeyword", "keyword", paramString2);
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
    moreComment(null);
  }

  /**
   * Opens a related doc by id in a new news activity. paramString3 is the analytics event name
   * supplied by the page.
   */
  @JavascriptInterface
  public void doc(String paramString1, String paramString2, String paramString3)
  {
    Logger2.debug(NewsContentFragment.TAG, "show related doc:" + paramString1);
    Intent localIntent = new Intent(this.fragment.activity, NewsActivity.class);
    localIntent.putExtra("source_type", 6);
    localIntent.putExtra("docid", paramString1);
    // Pending news is cleared before the new activity starts.
    AppState.getInstance().pendingNews = null;

    this.fragment.activity.startActivity(localIntent);
    ContentValues localContentValues = new ContentValues();
    if (this.fragment.newsData != null)
      localContentValues.put("srcDoc", this.fragment.newsData.docId);
    localContentValues.put("docid", paramString1);
    if (!TextUtils.isEmpty(paramString2))
      localContentValues.put("channelId", paramString2);
    Logger2.debug(NewsContentFragment.TAG, "event name:" + paramString3);
    Analytics.logEvent(this.fragment.activity, paramString3, "newsContentView", localContentValues);
    String str = this.fragment.activity.getSourceTag();
    // The push read report is sent only when the activity has a source tag.
    if (!TextUtils.isEmpty(str))
    {
      DocReadReporter localDocReadReporter = new DocReadReporter(null);
      localDocReadReporter.setParams(paramString1, null, "newsContentView", str);
      localDocReadReporter.dispatch();
      Analytics.logPushNewsClick(this.fragment.contentView.getContext(), paramString1, "news", "pushNewsList", str);
    }
  }

  /**
   * Empty URLs are ignored. Width and height are doubled, e.g. 150x100 from the page becomes
   * 300x200.
   */
  @JavascriptInterface
  public void gif(String paramString, int paramInt1, int paramInt2)
  {
    if (!TextUtils.isEmpty(paramString))
    {
      Intent localIntent = new Intent(this.fragment.activity, GifPlayerActivity.class);
      localIntent.putExtra("gif_url", paramString);
      localIntent.putExtra("width", paramInt1 * 2);
      localIntent.putExtra("height", paramInt2 * 2);
      this.fragment.activity.startActivity(localIntent);
    }
  }

  @JavascriptInterface
  public void image(String paramString, int paramInt)
  {
    Logger2.debug(NewsContentFragment.TAG, "show slide image:" + paramString + " index =" + paramInt);
    NewsContentFragment.openSlideView(this.fragment, paramString, paramInt);
  }

  /**
   * Empty doc ids are ignored.
   */
  @JavascriptInterface
  public void like(String paramString)
  {
    if (!TextUtils.isEmpty(paramString))
    {
      CommentLikeUploader localCommentLikeUploader = new CommentLikeUploader(null);
      localCommentLikeUploader.setDocId(paramString);
      localCommentLikeUploader.dispatch();
    }
  }

  @JavascriptInterface
  public void link(String paramString)
  {
    Logger2.debug(NewsContentFragment.TAG, "show source linkage:" + paramString);
    if (!TextUtils.isEmpty(paramString))
    {
      Intent localIntent = new Intent(this.fragment.activity, HipuWebViewActivity.class);
      localIntent.putExtra("url", paramString);
      this.fragment.activity.startActivity(localIntent);
    }
  }

  /**
   * Only status 0 marks the page loaded and records the duration from loadStartTime to now; any
   * other value leaves loaded false.
   */
  @JavascriptInterface
  public void loadFinished(int paramInt)
  {
    this.fragment.loaded = false;
    if (paramInt == 0)
      this.fragment.loaded = true;
    if (this.fragment.loaded)
      this.fragment.loadDuration = (System.currentTimeMillis() - this.fragment.loadStartTime);
  }

  /**
   * commentView also ends up here with a null argument.
   */
  @JavascriptInterface
  public void moreComment(String paramString)
  {
    Logger2.debug(NewsContentFragment.TAG, "show more comment called");
    this.fragment.activity.onCommentClicked(null);
    Analytics.logEvent("docShowMoreComment");
  }

  /**
   * A null URL is ignored. The player is started on the UI thread because this runs on a bridge
   * thread.
   */
  @JavascriptInterface
  public void playVideo(String paramString)
  {
    if (paramString != null)
    {
      if (this.fragment.newsData != null)
        Analytics.logEvent(HipuApplication.getInstance(), "video_play", "docId", this.fragment.newsData.docId);
      else
        Analytics.logEvent("video_play");
      if ((this.fragment.activity != null) && (!this.fragment.activity.isFinishing()))
        this.fragment.activity.runOnUiThread(new VideoPlayRunnable(this, paramString));
    }
  }

  @JavascriptInterface
  public void printLog(String paramString)
  {
    Logger2.debug("js log", "web log:" + paramString);
    NewsContentFragment.printLog(this.fragment, paramString);
  }

  @JavascriptInterface
  public void refresh()
  {
    Logger2.debug(NewsContentFragment.TAG, "refresh called:");
    this.fragment.activity.reload();
  }

  /**
   * Only content type 30 ends the loading state.
   */
  @JavascriptInterface
  public void reportContentType(int paramInt)
  {
    if ((paramInt == 30) && (this.fragment.activity != null))
      this.fragment.activity.setLoadingState(false);
  }

  /**
   * Position reset is posted to the UI thread, and skipped when the activity is gone or finishing.
   */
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
  public void setScrollTop(int paramInt)
  {
    this.fragment.scrollController.scrollToTop();
  }

  /**
   * newsData must not be null. Analytics logs a cancel when already thumbed down, otherwise a
   * thumb-down; the request is sent either way.
   */
  @JavascriptInterface
  public void thumbDownArticle(String paramString)
  {
    if (this.fragment.newsData.thumbedDown)
      Analytics.cancelThumbDown(this.fragment.newsData.docId, this.fragment.newsData.channelId, this.fragment.newsData.sourceId);
    else
      Analytics.logThumbDown(this.fragment.newsData.docId, this.fragment.newsData.channelId, this.fragment.newsData.sourceId);
    new ThumbDownRequest(this.fragment.newsData.docId, this.fragment.newsData.sourceId, new ThumbUpListener(this), null).dispatch();
  }

  /**
   * newsData must not be null. Analytics logs a cancel when already liked, otherwise a thumb-up;
   * the request is sent either way.
   */
  @JavascriptInterface
  public void thumbUpArticle(String paramString)
  {
    if (this.fragment.newsData.liked)
      Analytics.cancelThumbUp(this.fragment.newsData.docId, this.fragment.newsData.channelId, this.fragment.newsData.sourceId);
    else
      Analytics.logThumbUp(this.fragment.newsData.docId, this.fragment.newsData.channelId, this.fragment.newsData.sourceId);
    new ThumbUpRequest(this.fragment.newsData.docId, this.fragment.newsData.sourceId, new ThumbUpListener(this), null).dispatch();
  }

  /**
   * The toast is posted to the UI thread, and skipped when the activity is gone or finishing.
   */
  @JavascriptInterface
  public void toast(String paramString)
  {
    if ((this.fragment.activity != null) && (!this.fragment.activity.isFinishing()))
      this.fragment.activity.runOnUiThread(new ShowToastRunnable(this, paramString));
  }

  /**
   * paramString2 is a JSON array of objects with a docid. A parse failure still opens the doc,
   * without the topic list.
   */
  @JavascriptInterface
  public void topicDoc(String paramString1, String paramString2)
  {
    Logger2.debug(NewsContentFragment.TAG, "Show topic doc:" + paramString1);
    Intent localIntent = new Intent(this.fragment.activity, NewsActivity.class);
    localIntent.putExtra("source_type", 5);
    localIntent.putExtra("docid", paramString1);
    if (!TextUtils.isEmpty(paramString2))
    {
      try
      {
        JSONArray localJSONArray = new JSONArray(paramString2);
        if (localJSONArray != null)
        {
          // the opened doc comes first, followed by the topic's docs
          int i = localJSONArray.length() + 1;
          // For example, two entries give three slots. An entry that is not an object leaves its
          // slot null.
          String[] arrayOfString = new String[i];
          arrayOfString[0] = paramString1;
          for (int j = 1; j < i; j++)
          {
            JSONObject localJSONObject = localJSONArray.optJSONObject(j - 1);
            if (localJSONObject != null)
              arrayOfString[j] = localJSONObject.optString("docid");
          }
          localIntent.putExtra("topic_news_array", arrayOfString);
          AppState.getInstance().topicNews = new TopicNewsList(arrayOfString);
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    this.fragment.activity.startActivity(localIntent);
    ContentValues localContentValues = new ContentValues();
    if (this.fragment.newsData != null)
      localContentValues.put("srcDoc", this.fragment.newsData.docId);
    localContentValues.put("docId", paramString1);
    Analytics.logEvent(this.fragment.activity, "topic_news", "topic", localContentValues);
  }

  /**
   * channelData must be a PkVoteInfo. The saved total counts this vote, e.g. 4 yes and 5 no saves
   * 10.
   */
  @JavascriptInterface
  public void vote()
  {
    PkVoteInfo localPkVoteInfo = (PkVoteInfo)this.fragment.newsData.channelData;
    int i = 1 + (localPkVoteInfo.yesCount + localPkVoteInfo.noCount);
    CommentLikeStore.saveVote(this.fragment.newsData.docId, 1, i);
    // Local broadcast carrying the doc id, so listeners in this app can update that doc's vote.
    Intent localIntent = new Intent("com.wellatro.topicpkcardView");
    localIntent.putExtra("doc_id", this.fragment.newsData.docId);
    LocalBroadcastManager.getInstance(this.fragment.contentView.getContext()).sendBroadcast(localIntent);
  }
}
