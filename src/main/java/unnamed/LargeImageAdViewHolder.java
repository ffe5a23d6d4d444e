/*
 * Shows an advertisement as a single large image and acts on taps by ad type. Type 103 opens the
 * link in AdWebViewActivity and type 101 downloads from it; each logs an event carrying the ad id
 * and, when known, the document id. Other types, and ads with an empty link, make the tap do
 * nothing.
 */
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

  public LargeImageAdViewHolder(View view)
  {
    super(view);
    this.largeImageView = ((YdNetworkImageView)view.findViewById(R.id.large_image));
    this.largeImageView.setOnClickListener(this);
  }

  public void bind(AdData adData, NewsItem newsItem)
  {
    this.ad = adData;
    this.doc = newsItem;
    this.largeImageView.setImageUrl(this.ad.imageUrl, 1, true);
    this.itemView.setTag(this.ad);
  }

  public void onClick(View v)
  {
    if (this.ad != null)
    {
      String link = this.ad.link;
      if (!TextUtils.isEmpty(link))
      {
        ContentValues eventParams = new ContentValues();
        eventParams.put("aid", String.valueOf(this.ad.aid));
        if (this.doc != null)
          eventParams.put("docId", this.doc.docId);
        Context context = this.itemView.getContext();
        if (this.ad.type == 103)
        {
          AdWebViewActivity.start(context, link, this.ad, System.currentTimeMillis());
          Analytics.logEvent(context, "contentAdDisplay", "content", eventParams);
        }
        else if (this.ad.type == 101)
        {
          // The link is copied into downloadUrl before either download call, so the ad handed to
          // AdTracker carries it as its download URL.
          this.ad.downloadUrl = link;
          if (link.endsWith(".apk"))
          {
            // An .apk link gets a derived name for title and file name; any other link uses the
            // two-argument download.
            String apkName = AdTracker.getApkName(link);
            AdTracker.startDownload(context, this.ad, apkName, apkName + ".apk");
          }
          else
            AdTracker.startDownload(context, this.ad);
          Analytics.logEvent(context, "contentAdDownload", "content", eventParams);
        }
      }
    }
  }
}
