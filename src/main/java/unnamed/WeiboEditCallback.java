/*
 * Share-result handler tied to a WeiboEditActivity. It first re-enables the send button and hides
 * the progress bar. Then -1 toasts failure, -2 toasts failure and clears and saves the account
 * token, and 0 toasts success and calls onBack(null).
 */
package unnamed;

import android.view.View;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.share.WeiboEditActivity;

public class WeiboEditCallback implements ShareListener2 {
	
	final WeiboEditActivity activity;
	
	public WeiboEditCallback(WeiboEditActivity ins) {
		
		this.activity = ins;
	}

	@Override
	public void onShareResult(int result) {
		
		this.activity.sendButton.setEnabled(true);
		
		this.activity.progressBar.setVisibility(View.GONE);
		
		switch (result) {
			case -1:
				
				ToastUtil.showToast(R.string.operation_fail, false);
				break;
			case -2:
				
				ToastUtil.showToast(R.string.operation_fail, false);
				
				this.activity.account.clearToken(0);
				this.activity.account.save();
				
				break;
			case 0:
				
				ToastUtil.showToast(R.string.operation_succ, true);
				
				this.activity.onBack(null);
				
				break;
		}
	}
	
}
