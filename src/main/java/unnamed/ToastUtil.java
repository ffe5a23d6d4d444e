/*
 * Shows short toasts from a string resource, a plain string or a server error code, using the
 * application context. Every public entry ends in showToastInternal. From API 11 it builds a
 * centered custom view with a success or failure icon; on older systems it uses a plain toast.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;

public class ToastUtil {
	/**
	 * Codes 700 to 704 map to specific messages; any other code shows operation_fail. All of them
	 * use the failure icon.
	 */
	public static void showErrorCodeToast(int error) {
		int resId = R.string.operation_fail;
		switch (error) {
		case 700:
			resId = R.string.server_failed;
			break;
		case 701:
			resId = R.string.network_timeout;
			break;
		case 702:
			resId = R.string.webservice_issue;
			break;
		case 703:
			resId = R.string.empty_response;
			break;
		case 704:
			resId = R.string.network_error_retry;
			break;
		}
		ToastUtil.showToast(resId, false);
	}
	
	public static void showToast(int resId, boolean success) {
		// Errors such as an unknown resource id are swallowed, and no toast appears.
		try {
			String txt = HipuApplication.getInstance().getBaseContext().getText(resId).toString();
			showToastInternal(txt, success);
		} catch (Exception e) {
			
		}	
	}
	
	public static void showToast(String txt, boolean success) {
		// Null or empty text shows nothing.
		if (!TextUtils.isEmpty(txt)) {
			showToastInternal(txt, success);
		}
	}
	
	private static void showToastInternal(String txt, boolean success) {
		final Context mContext = HipuApplication.getInstance().getApplicationContext();
		if(Build.VERSION.SDK_INT > 10) {
			try {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				View toastContainer = inflater.inflate(R.layout.customized_toast_layout, null);
				TextView toastTxt = (TextView)toastContainer.findViewById(R.id.toastTxt);
				toastTxt.setText(txt);
				if (success) {
					toastTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.notice_succeed, 0, 0, 0);
				} else {
					toastTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.notice_failure, 0, 0, 0);
				}
				Toast toast = new Toast(mContext);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setView(toastContainer);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toastContainer.setVisibility(View.VISIBLE);
				toast.show();
			} catch (Exception e) {
				
			}
		} else {
			Toast.makeText(mContext, txt, Toast.LENGTH_SHORT).show();
		}
	}
}
