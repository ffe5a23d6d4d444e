/*
 * Shows one app advertisement in a list row and turns clicks into downloads or web pages plus
 * tracking events. bind must run first, since onClick does nothing while no ad is set. A view with
 * id doc_download_app follows the ad link: it downloads directly when the link ends in .apk,
 * otherwise opens it in AdWebViewActivity, and then reports the click. The download button
 * downloads from the ad's own download URL, at most once per two seconds, and logs an analytics
 * event with the ad id and document id.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.image.YdNetworkImageView;
import com.wellatro.child.ui.content.AdWebViewActivity;

public class AppAdViewHolder extends ViewHolder
  implements View.OnClickListener
{
  private AdData ad;
  private Context context;
  private NewsItem doc;
  public TextView downloadButton;
  public YdNetworkImageView iconView;
  /**
   * Time of the last accepted download-button tap in milliseconds; it starts at 0, so the first
   * tap is always accepted.
   */
  private long lastClickTime;
  public TextView nameView;
  public TextView sourceView;
  public TextView summaryView;
  public TextView countView;

  public AppAdViewHolder(View view)
  {
    super(view);
    view.setOnClickListener(this);
    this.iconView = ((YdNetworkImageView)view.findViewById(R.id.imgIcon));
    this.nameView = ((TextView)view.findViewById(R.id.name));
    this.summaryView = ((TextView)view.findViewById(R.id.summary));
    this.downloadButton = ((TextView)view.findViewById(R.id.downloadBtn));
    this.downloadButton.setOnClickListener(this);
    this.sourceView = ((TextView)view.findViewById(R.id.source));
    this.countView = ((TextView)view.findViewById(R.id.txtCount));
    this.context = view.getContext();
  }

  public void bind(AdData adData, NewsItem newsItem)
  {
    this.ad = adData;
    this.itemView.setTag(this.ad);
    this.doc = newsItem;
    this.nameView.setText(this.ad.title);
    // Every field is reset on each bind, including empty text for a missing source or count, so
    // text from a previously bound ad never remains in these views.
    if (TextUtils.isEmpty(this.ad.summary))
      this.summaryView.setVisibility(View.GONE);
    else
    {
      this.summaryView.setVisibility(View.VISIBLE);
      this.summaryView.setText(this.ad.summary);
    }
    if (!TextUtils.isEmpty(this.ad.source))
      this.sourceView.setText(this.ad.source);
    else
      this.sourceView.setText("");
    if (!TextUtils.isEmpty(this.ad.countText))
      this.countView.setText(this.ad.countText);
    else
      this.countView.setText("");
    if (!TextUtils.isEmpty(this.ad.imageUrl))
    {
      this.iconView.setVisibility(View.VISIBLE);
      this.iconView.setImageUrl(this.ad.imageUrl, 3, true);
    }
    else
      this.iconView.setVisibility(View.GONE);
  }

  public void onClick(View v)
  {
    int viewId = v.getId();
    if (this.ad != null)
    {
      if (viewId == R.id.doc_download_app)
      {
        String link = this.ad.link;
        if (!TextUtils.isEmpty(link))
        {
          // The click time is read once, so the web page start and the reported click time carry
          // the same value.
          long clickTime = System.currentTimeMillis();
          if (link.endsWith(".apk"))
          {
            // For an .apk link the derived name serves as the title and, with .apk appended, as
            // the file name.
            String apkName = AdTracker.getApkName(link);
            AdTracker.startDownload(this.context, this.ad, apkName, apkName + ".apk");
          }
          else
            AdWebViewActivity.start(this.context, this.ad.link, this.ad, clickTime);
          AdTracker.reportEvent(this.ad, "click");
          AdTracker.reportClickTime(this.ad, clickTime, link);
        }
      }
      else if (viewId == R.id.downloadBtn)
      {
        long clickTime = System.currentTimeMillis();
        // ignore repeated taps within two seconds
        if (clickTime - this.lastClickTime >= 2000L)
        {
          // Updated before the download URL is checked, so a tap on an ad without one still starts
          // the two-second window. For example, taps at 10000 and 11500 ms accept only the first.
          this.lastClickTime = clickTime;
          String fileName = this.ad.title + ".apk";
          if (!TextUtils.isEmpty(this.ad.downloadUrl))
          {
            AdTracker.startDownload(this.context, this.ad, this.ad.title, fileName, false);
            ContentValues eventParams = new ContentValues();
            eventParams.put("aid", String.valueOf(this.ad.aid));
            if (this.doc != null)
              eventParams.put("docId", this.doc.docId);
            Analytics.logEvent(this.context, "contentAppDownload", "content", eventParams);
          }
        }
      }
    }
  }
}
