package unnamed;

public class WebViewData
{
  public String channelId;
  public boolean fetchedResult;
  public String htmlTemplate;
  public String keyword;
  public NewsItem newsData;
  public boolean refine;

  /**
   * Replaces every field at once: item, template, channel id, keyword, then the fetched and refine
   * flags.
   */
  public void updateData(NewsItem paramNewsItem, String paramString1, String paramString2, String paramString3, boolean paramBoolean1, boolean paramBoolean2)
  {
    Logger2.debug(NewsContentFragment.TAG, "[WebViewData] updateData webdata in listView.");
    this.newsData = paramNewsItem;
    this.htmlTemplate = paramString1;
    this.channelId = paramString2;
    this.keyword = paramString3;
    this.fetchedResult = paramBoolean1;
    this.refine = paramBoolean2;
  }

  /**
   * Matches when both flags and the three strings are equal, with nulls equal only to nulls. News
   * items are compared by isSameAs, not equals.
   */
  public boolean equals(Object paramObject)
  {
    if (this == paramObject)
      return true;
    if (!(paramObject instanceof WebViewData))
      return false;
    WebViewData localWebViewData = (WebViewData)paramObject;
    if ((this.fetchedResult != localWebViewData.fetchedResult) || (this.refine != localWebViewData.refine)
        || (this.channelId != null ? !this.channelId.equals(localWebViewData.channelId) : localWebViewData.channelId != null)
        || (this.htmlTemplate != null ? !this.htmlTemplate.equals(localWebViewData.htmlTemplate) : localWebViewData.htmlTemplate != null)
        || (this.keyword != null ? !this.keyword.equals(localWebViewData.keyword) : localWebViewData.keyword != null)
        || (this.newsData != null ? !this.newsData.isSameAs(localWebViewData.newsData) : localWebViewData.newsData != null))
      return false;
    return true;
  }

  /**
   * Combines all six fields with the usual multiplier 31; a null field counts as 0 and true as 1.
   */
  public int hashCode()
  {
    int i = (this.newsData != null ? this.newsData.hashCode() : 0) * 31;
    int j = ((this.htmlTemplate != null ? this.htmlTemplate.hashCode() : 0) + i) * 31;
    int k = ((this.channelId != null ? this.channelId.hashCode() : 0) + j) * 31;
    int m = ((this.keyword != null ? this.keyword.hashCode() : 0) + k) * 31;
    return ((this.fetchedResult ? 1 : 0) + m) * 31 + (this.refine ? 1 : 0);
  }

  public String toString()
  {
    return "WebViewData{newsData=" + this.newsData + ", htmlTemplate='" + this.htmlTemplate + '\'' + ", channelId='" + this.channelId + '\'' + ", keyword='" + this.keyword + '\'' + ", fetchedResult=" + this.fetchedResult + ", refine=" + this.refine + '}';
  }
}
