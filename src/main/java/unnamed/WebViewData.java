/*
 * Value holder for what an article web view was rendered from: news item, HTML template, channel,
 * keyword and two flags. equals compares every field, using isSameAs for the news item, and
 * hashCode combines the same fields with the usual multiply-by-31 chain.
 */
package unnamed;

public class WebViewData
{
  public String channelId;
  public boolean fetchedResult;
  public String htmlTemplate;
  public String keyword;
  public NewsItem newsData;
  public boolean refine;

  public void updateData(NewsItem newsData, String htmlTemplate, String channelId, String keyword, boolean fetchedResult, boolean refine)
  {
    Logger2.debug(NewsContentFragment.TAG, "[WebViewData] updateData webdata in listView.");
    this.newsData = newsData;
    this.htmlTemplate = htmlTemplate;
    this.channelId = channelId;
    this.keyword = keyword;
    this.fetchedResult = fetchedResult;
    this.refine = refine;
  }

  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (!(obj instanceof WebViewData))
      return false;
    WebViewData other = (WebViewData)obj;
    // A null field equals only null; a non-null field must match by equals, or by isSameAs for
    // newsData.
    if ((this.fetchedResult != other.fetchedResult) || (this.refine != other.refine)
        || (this.channelId != null ? !this.channelId.equals(other.channelId) : other.channelId != null)
        || (this.htmlTemplate != null ? !this.htmlTemplate.equals(other.htmlTemplate) : other.htmlTemplate != null)
        || (this.keyword != null ? !this.keyword.equals(other.keyword) : other.keyword != null)
        || (this.newsData != null ? !this.newsData.isSameAs(other.newsData) : other.newsData != null))
      return false;
    return true;
  }

  public int hashCode()
  {
    // Each step adds a field's hash (0 for null) to the running value and multiplies by 31; the
    // booleans contribute 1 or 0, and refine is added last with no final multiply.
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
