package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.image.YdNetworkImageView;
import com.wellatro.child.ui.content.AdWebViewActivity;

public class LargeImageAdViewHolder extends ViewHolder
  implements View.OnClickListener
{
  private NewsItem doc;
  private AdData ad;
  private YdNetworkImageView largeImageView;

  public LargeImageAdViewHolder(View paramView)
  {
    super(paramView);
    this.largeImageView = ((YdNetworkImageView)paramView.findViewById(R.id.large_image));
    this.largeImageView.setOnClickListener(this);
  }

  public void bind(AdData paramAdData, NewsItem paramNewsItem)
  {
    this.ad = paramAdData;
    this.doc = paramNewsItem;
    this.largeImageView.setImageUrl(this.ad.imageUrl, 1, true);
    this.itemView.setTag(this.ad);
  }

  /**
   * Only image clicks reach here, and only act when an ad with a non-empty link is bound.
   */
  public void onClick(View paramView)
  {
    if (this.ad != null)
    {
      String str = this.ad.link;
      if (!TextUtils.isEmpty(str))
      {
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("aid", String.valueOf(this.ad.aid));
        if (this.doc != null)
          localContentValues.put("docId", this.doc.docId);
        Context localContext = this.itemView.getContext();
        // Type 103 opens the link in the ad web view, type 101 downloads it, and other types do
        // nothing.
        if (this.ad.type == 103)
        {
          AdWebViewActivity.start(localContext, str, this.ad, System.currentTimeMillis());
          Analytics.logEvent(localContext, "contentAdDisplay", "content", localContentValues);
        }
        else if (this.ad.type == 101)
        {
          // The link is stored as the download URL before either download call. Links ending in
          // .apk get the apk name plus .apk as file name.
          this.ad.downloadUrl = str;
          if (str.endsWith(".apk"))
          {
            String str2 = AdTracker.getApkName(str);
            AdTracker.startDownload(localContext, this.ad, str2, str2 + ".apk");
          }
          else
            AdTracker.startDownload(localContext, this.ad);
          Analytics.logEvent(localContext, "contentAdDownload", "content", localContentValues);
        }
      }
    }
  }
}
