/*
 * Hosts the settings screen: onCreate styles the status bar for day or night mode, applies the
 * theme and puts a new settings fragment in the content frame. Activity results go to that
 * fragment once it exists, and back navigation ends with a slide to the right.
 */
package com.wellatro.child.ui.settings;

import android.content.Intent;
import android.os.Bundle;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.HipuBaseFragmentActivity;

import unnamed.SettingsFragment;

public class SettingsActivity extends HipuBaseFragmentActivity
{
  SettingsFragment settingsFragment = null;

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    if (this.settingsFragment != null)
    {
      // Request code 32973 goes to the fragment's forwardActivityResult and every other code to
      // its onActivityResult. Nothing is forwarded before onCreate creates the fragment.
      if (requestCode == 32973)
        this.settingsFragment.forwardActivityResult(requestCode, resultCode, data);
      else
        this.settingsFragment.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
    overridePendingTransition(0, R.anim.slide_out_right);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    this.pageName = "uiSetting";
    super.onCreate(savedInstanceState);
    if (this.nightMode)
    {
      if (HipuApplication.setStatusBarTransparent(this, false))
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.navi_bar_bg_nt));
    }
    else if (HipuApplication.setStatusBarTransparent(this, true))
      getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.navi_bar_bg));
    applyTheme();
    setContentView(R.layout.sidebar_setting_wrapper_layout);
    this.settingsFragment = new SettingsFragment();
    getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, this.settingsFragment).commit();
  }
}
