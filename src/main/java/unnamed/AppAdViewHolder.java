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
  private long lastClickTime;
  public TextView nameView;
  public TextView sourceView;
  public TextView summaryView;
  public TextView countView;

  public AppAdViewHolder(View paramView)
  {
    super(paramView);
    paramView.setOnClickListener(this);
    this.iconView = ((YdNetworkImageView)paramView.findViewById(R.id.imgIcon));
    this.nameView = ((TextView)paramView.findViewById(R.id.name));
    this.summaryView = ((TextView)paramView.findViewById(R.id.summary));
    this.downloadButton = ((TextView)paramView.findViewById(R.id.downloadBtn));
    this.downloadButton.setOnClickListener(this);
    this.sourceView = ((TextView)paramView.findViewById(R.id.source));
    this.countView = ((TextView)paramView.findViewById(R.id.txtCount));
    this.context = paramView.getContext();
  }

  public void bind(AdData paramAdData, NewsItem paramNewsItem)
  {
    this.ad = paramAdData;
    this.itemView.setTag(this.ad);
    this.doc = paramNewsItem;
    this.nameView.setText(this.ad.title);
    if (TextUtils.isEmpty(this.ad.summary))
      this.summaryView.setVisibility(8);
    else
    {
      this.summaryView.setVisibility(0);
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
      this.iconView.setVisibility(0);
      this.iconView.setImageUrl(this.ad.imageUrl, 3, true);
    }
    else
      this.iconView.setVisibility(8);
  }

  public void onClick(View paramView)
  {
    int i = paramView.getId();
    if (this.ad != null)
    {
      if (i == R.id.doc_download_app)
      {
        String str1 = this.ad.link;
        if (!TextUtils.isEmpty(str1))
        {
          long l = System.currentTimeMillis();
          if (str1.endsWith(".apk"))
          {
            String str2 = AdTracker.getApkName(str1);
            AdTracker.startDownload(this.context, this.ad, str2, str2 + ".apk");
          }
          else
            AdWebViewActivity.start(this.context, this.ad.link, this.ad, l);
          AdTracker.reportEvent(this.ad, "click");
          AdTracker.reportClickTime(this.ad, l, str1);
        }
      }
      else if (i == R.id.downloadBtn)
      {
        long l = System.currentTimeMillis();
        // ignore repeated taps within two seconds
        if (l - this.lastClickTime >= 2000L)
        {
          this.lastClickTime = l;
          String str2 = this.ad.title + ".apk";
          if (!TextUtils.isEmpty(this.ad.downloadUrl))
          {
            AdTracker.startDownload(this.context, this.ad, this.ad.title, str2, false);
            ContentValues localContentValues = new ContentValues();
            localContentValues.put("aid", String.valueOf(this.ad.aid));
            if (this.doc != null)
              localContentValues.put("docId", this.doc.docId);
            Analytics.logEvent(this.context, "contentAppDownload", "content", localContentValues);
          }
        }
      }
    }
  }
}
