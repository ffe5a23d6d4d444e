/*
 * Warning screen whose continue and quit buttons return RESULT_OK or RESULT_CANCELED and close it;
 * the back key is swallowed. The time between onResume and onPause is reported as a page duration
 * in whole seconds.
 */
package com.wellatro.child.ui.guide;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.beibei.zaojiao.cn.R;

import unnamed.Analytics;

public class NetworkWarningActivity extends Activity {
	protected long pageStartTime = 0L;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.network_connection_warning);
		
		Analytics.logEvent(this, "PageNetworkWarning");
	}
	
	public void onContinue(View view) {
		setResult(RESULT_OK);
		finish();
	}
	
	public void onQuit(View view) {
		setResult(RESULT_CANCELED);
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		pageStartTime = System.currentTimeMillis();
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		long pageEndTime = System.currentTimeMillis();
		// Integer division truncates, so 2500 ms becomes 2, and any visit under one second becomes
		// 0 and is not reported.
		long pageDuration = (pageEndTime - pageStartTime)/1000;
		// The duration is reported under this fixed page name.
		String pageName = "uiVideoPlay";
		if (pageDuration > 0)
			Analytics.logPageDuration(pageName, pageDuration);	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the first back press forces a choice between the two buttons.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
