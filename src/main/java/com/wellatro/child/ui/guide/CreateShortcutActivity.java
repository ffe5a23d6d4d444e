/*
 * Dialog-style activity that asks about creating a shortcut; its two buttons return RESULT_OK or
 * RESULT_CANCELED and close it, and the back key is swallowed so that one of the buttons must be
 * used.
 */
package com.wellatro.child.ui.guide;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.beibei.zaojiao.cn.R;

import unnamed.Analytics;

public class CreateShortcutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_shortcut_dialog);
		Analytics.logEvent(this, "PageCreateShortCut");
	}
	
	public void onConfirm(View view) {
		setResult(RESULT_OK);
		finish();
	}
	
	public void onCancel(View view) {
		setResult(RESULT_CANCELED);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the first back press (repeat count 0) blocks dismissal without an answer;
		// every other key goes to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
