package com.wellatro.child.ui.share;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.Toast;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.HipuBaseActivity;
import com.wellatro.child.ui.content.NewsActivity;
import com.wellatro.child.ui.settings.InternalReportActivity;

import unnamed.Analytics;
import unnamed.ShareAppAdapter;
import unnamed.ShareHelper;
import unnamed.ShareData;

public class ShareAppPicker extends HipuBaseActivity
  implements AdapterView.OnItemClickListener
{
  private static final String TAG = ShareAppPicker.class.getSimpleName();
  private BaseAdapter appAdapter = null;
  private GridView appGrid = null;
  public boolean isLike = false;
  public boolean showLikeButton = false;
  ShareData shareData = null;
  /**
   * onItemClick compares it by identity, so only this exact object, reachable through getSelfInfo,
   * marks the picker's own entry.
   */
  private ResolveInfo selfInfo = new ResolveInfo();

  public static ResolveInfo getSelfInfo(ShareAppPicker picker)
  {
    return picker.selfInfo;
  }

  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
    overridePendingTransition(R.anim.hold, R.anim.slide_out_to_bottom);
  }

  public void onCancel(View view)
  {
    finish();
    overridePendingTransition(0, R.anim.slide_out_to_bottom);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    this.pageName = "uiSharePicker";
    super.onCreate(savedInstanceState);
    super.getWindow().requestFeature(1);
    if (HipuApplication.getInstance().nightMode)
      setContentView(R.layout.share_app_picker_layout_night);
    else
      setContentView(R.layout.share_app_picker_layout);
    this.appGrid = ((GridView)findViewById(R.id.gridView1));
    Intent intent = getIntent();
    this.shareData = ((ShareData)intent.getSerializableExtra("shareData"));
    this.isLike = intent.getBooleanExtra("isLike", false);
    this.showLikeButton = intent.getBooleanExtra("showLikeButton", false);
    String contentType = intent.getStringExtra("content_type");
    if (TextUtils.isEmpty(contentType))
      contentType = "text/*";
    Intent sendIntent = new Intent(Intent.ACTION_SEND);
    sendIntent.setType(contentType);
    sendIntent.putExtra(Intent.EXTRA_TEXT, "share");
    this.appGrid.setOnItemClickListener(this);
    this.appAdapter = new ShareAppAdapter(this, this, sendIntent);
    this.appGrid.setAdapter(this.appAdapter);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Each grid cell's tag must hold the ResolveInfo for its app, because the branches below read
    // its activityInfo.
    ResolveInfo info = (ResolveInfo)view.getTag();
    if (this.selfInfo == info)
    {
      // The picker's own entry returns RESULT_OK to the caller with a "name" extra of "share".
      Intent resultIntent = new Intent(this, NewsActivity.class);
      resultIntent.putExtra("name", "share");
      setResult(RESULT_OK, resultIntent);
      finish();
      overridePendingTransition(R.anim.hold, R.anim.slide_out_to_bottom);
    }
    else if (InternalReportActivity.class.getName().equals(info.activityInfo.name))
    {
      Intent reportIntent = new Intent(this, InternalReportActivity.class);
      reportIntent.putExtra("docid", this.shareData.docId);
      startActivity(reportIntent);
      finish();
    }
    else if (TextUtils.equals("com.sina.weibo", info.activityInfo.packageName))
    {
      Intent weiboIntent = new Intent(this, WeiboEditActivity.class);
      weiboIntent.putExtra("shareData", this.shareData);
      startActivity(weiboIntent);
      finish();
    }
    else
    {
      // The result carries the app's activity and package names. It is still set to RESULT_OK and
      // the picker still finishes when sharing throws, after a failure toast. Analytics are
      // recorded only when shareToApp returns normally.
      Intent resultIntent = new Intent();
      resultIntent.putExtra("activity", info.activityInfo.name);
      resultIntent.putExtra("package", info.activityInfo.packageName);
      try
      {
        ShareHelper.shareToApp(this, this.shareData, info.activityInfo.packageName, info.activityInfo.name, null);
        Analytics.onShare(this, this.shareData.docId, info.activityInfo.packageName);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        Toast.makeText(this, R.string.operation_fail, Toast.LENGTH_SHORT).show();
      }
      setResult(RESULT_OK, resultIntent);
      finish();
      overridePendingTransition(R.anim.hold, R.anim.slide_out_to_bottom);
    }
  }
}
