/*
 * Builds and launches share actions for a ShareData item. launchShare and launchShareWithLike open
 * the ShareAppPicker screen. shareToApp turns a given target class and package into an ACTION_SEND
 * intent: it appends a channel query parameter to the link and picks text and MIME type per
 * target. It either attaches an image, hands off to shareToWeixin for the two WeChat class names,
 * or opens an SMS compose intent for com.android.mms. Image files are produced on demand by
 * copyToFile or from ImageDbCache bytes, under the external-storage .child folder or the cache
 * dir.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.text.Spanned;
import android.text.TextUtils;

import com.beibei.zaojiao.cn.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.share.ShareAppPicker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ShareHelper {
	/**
	 * Returns a file Uri for the share image. It returns null when shareData or imageUrl is null,
	 * or when the image is neither on external storage nor in ImageDbCache.
	 * CacheUtils.getCacheKey(imageUrl, 3) names the .jpg file. If only the database holds the
	 * bytes, they are written out first, and any write failure leaves the result null.
	 */
	public static Uri getShareImageUri(ShareData shareData) {
		Uri uri = null;
		if (shareData != null && shareData.imageUrl != null) {
			String cacheKey = CacheUtils.getCacheKey(shareData.imageUrl, 3);
			String path = String.format(Environment.getExternalStorageDirectory().getPath() + "/%s/%s.jpg", ".child", cacheKey);
			File file = new File(path);
			if (file.exists()) {
				// The returned Uri is built from the literal sdcard/.child path with the same key,
				// not from the File object checked above.
				uri = Uri.parse("file:////sdcard//.child//" + cacheKey + ".jpg");
			} else if (ImageDbCache.hasImage(cacheKey)) {
				byte[] bytes = ImageDbCache.getImage(cacheKey);
				try {
					file.createNewFile();
					FileOutputStream fos = new FileOutputStream(file);
					fos.write(bytes);
					fos.flush();
					fos.close();
					uri = Uri.parse("file:////sdcard//.child//" + cacheKey + ".jpg");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return uri;
	}

	/**
	 * Copies an already-downloaded image to app_image_share.jpg in CacheUtils.getCacheDir() and
	 * returns that path. It returns null when url is null or nothing is cached. The cache path is
	 * looked up on the proxied form, so "a.jpg" becomes "<server root>image.php?url=a.jpg", while
	 * a URL that already starts with that prefix is kept.
	 */
	public static String getCachedShareImagePath(String url) {
		if (url != null) {
			String proxy = ApiConfig.getServerRoot("http://i3.newscdn.example/") + "image.php?";
			url = url.startsWith(proxy) ? url : proxy + "url=" + url;
			String cachePath = CacheUtils.getCachePath(url, 0);
			if (new File(cachePath).exists()) {
				String target = String.format("%s/app_image_share.jpg", CacheUtils.getCacheDir());
				File targetfile = new File(target);
				// The old copy must go first, because copyToFile does nothing when its target
				// exists; otherwise the previous share's image would be reused.
				if (targetfile.exists())
					targetfile.delete();
				copyToFile(cachePath, target);
				// copyToFile reports no errors, so checking that the file exists is the only
				// success test.
				targetfile = new File(target);
				if (targetfile.exists())
					return target;
			}
		}
		return null;
	}

	/**
	 * Opens the share picker with no like button.
	 */
	public static void launchShare(Activity activity, ShareData shareData) {
		launchShareWithLike(activity, shareData, false, false);
	}
	
	/**
	 * Starts ShareAppPicker with shareData as an extra. It does nothing if shareData or activity
	 * is null, or if the activity is finishing. With hasLike, the like button and its state are
	 * passed, and the picker starts for a result with request code 109, which the caller's
	 * onActivityResult receives. The picker always slides in from the bottom.
	 */
	public static void launchShareWithLike(Activity activity, ShareData shareData, boolean hasLike, boolean isLike) {
		if (shareData != null && activity !=null && !activity.isFinishing()) {
			Intent intent = new Intent(activity, ShareAppPicker.class);
			intent.putExtra("shareData", shareData);
			if (hasLike) {
				intent.putExtra("showLikeButton", true);
				intent.putExtra("isLike", isLike);
			}
			if (hasLike) {
				activity.startActivityForResult(intent, 109);
			} else {
				activity.startActivity(intent);
			}
			activity.overridePendingTransition(R.anim.slide_in_from_bot, 0);
		}
	}
	/**
	 * Builds and starts a share intent for className in packageName. It does nothing when
	 * className is empty or shareData is null. The link is the docId article URL, or shareData.url
	 * if there is no docId, plus the target's s= parameter. Mail gets article text and an image.
	 * The two exact WeChat class names go to shareToWeixin. com.android.mms gets an SMS compose
	 * intent. com.xiaomi.channel gets version-dependent targeting and is the only target that
	 * reads imagePath.
	 */
	public static final void shareToApp(Context context, ShareData shareData, String packageName, String className, String imagePath) {
		if (!TextUtils.isEmpty(className) && shareData != null) {
			String link;
			if (shareData.docId != null)
				link = ShareTextBuilder.getArticleUrl(shareData.docId);
			else
				link = shareData.url;
			
			ShareChannel channel = ShareChannel.UNKNOWN;
			// The class-name prefix picks the channel for the link parameter. WeChat classes keep
			// UNKNOWN, which gives an empty parameter; shareToWeixin appends its own to
			// shareData.url.
			if (className.startsWith("com.tencent.mobileqq")) {
				channel = ShareChannel.QQ;
			} else if (className.startsWith("com.tencent.mm")) {
			} else if (className.startsWith("com.sina.weibo")) {
				channel = ShareChannel.WEIBO;
			} else if (className.startsWith("com.qzonex.module")) {
				channel = ShareChannel.QZONE;
			} else if (className.contains("mail")) {
				channel = ShareChannel.MAIL;
			} else if (className.startsWith("com.tencent.WBlog")) {
				channel = ShareChannel.TENCENT;
			}

			String channelParam = ShareTextBuilder.getChannelParam(channel);

			if (!TextUtils.isEmpty(channelParam)) {
				link = link.contains("?") ? link + "&" + channelParam : link + "?" + channelParam;
			}

			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("text/*");
			String subject = shareData.title + " " + context.getString(R.string.share_title);
			String shareFrom = context.getString(R.string.share_from);
			String shareText;
			// Weibo and the Tencent Weibo proxy class get the ShareTextBuilder layout, an sms_body
			// copy and text/plain. Other targets get a 【title】 line, the link and the share_from
			// line. Channel and web shares use their own shareText, falling back to summary.
			if (!className.startsWith("com.sina.weibo") && !className.contains("com.tencent.WBlog.intentproxy.TencentWeiboIntent")) {
				if (shareData.shareType == ShareType.SHARE_CHANNEL || shareData.shareType == ShareType.WEB_SHARE)
					shareText = shareData.shareText != null ? shareData.shareText : shareData.summary;
				else
					shareText = new StringBuilder().append("\u3010").append(shareData.title).append("\u3011\r\n").append(link).append("\r\n").append(shareFrom).toString();
				intent.putExtra(Intent.EXTRA_TEXT, shareText);
			} else {
				if (shareData.shareType == ShareType.SHARE_CHANNEL || shareData.shareType == ShareType.WEB_SHARE)
					shareText = shareData.shareText != null ? shareData.shareText : shareData.summary;
				else
					shareText = ShareTextBuilder.buildShareText(context, shareData.title, shareFrom, link);
				intent.putExtra(Intent.EXTRA_TEXT, shareText);
				intent.putExtra("sms_body", shareText);
				intent.setType("text/plain");
			}
			// Mail overrides the text with a plain rendering of title, date, source and link, and
			// attaches the share image. The bundled app_share.jpg asset is copied into the cache
			// dir only if it is not already there.
			if (className.contains("mail")) {
				intent.setType("image/*");
				copyToFile("file:///android_asset/app_share.jpg", String.format("%s/app_share.jpg", CacheUtils.getCacheDir()));
				if (shareData.shareType == ShareType.SHARE_CHANNEL) {
					String channelText = shareData.shareText;
					intent.putExtra(Intent.EXTRA_TEXT, channelText);
					intent.putExtra(Intent.EXTRA_EMAIL, channelText);
					intent.putExtra(Intent.EXTRA_TITLE, "快读新闻频道：" + shareData.title);
				} else {
					Spanned spanned = ShareTextBuilder.buildSpannedShare(null, shareData.title, shareData.date, shareData.source, link);
					intent.putExtra(Intent.EXTRA_TEXT, spanned.toString());
					intent.putExtra(Intent.EXTRA_EMAIL, spanned.toString());
					intent.putExtra(Intent.EXTRA_TITLE, shareData.title);
				}
				ShareHelper.attachShareImage(shareData, intent);
			} else {
				// The two exact WeChat class names return here and never reach startActivity. QQ
				// and com.android.mms get no image; other targets get one when a file can be
				// produced.
				if (className.equals("com.tencent.mm.ui.tools.ShareImgUI")) {
					ShareHelper.shareToWeixin(context, shareData, false);
					return;
				} else if (className.equals("com.tencent.mm.ui.tools.pengyou")) {
					ShareHelper.shareToWeixin(context, shareData, true);
					return;
				} else if (!className.startsWith("com.tencent.mobileqq") && !"com.android.mms".equals(packageName))
					ShareHelper.attachShareImage(shareData, intent);
				intent.putExtra(Intent.EXTRA_TEXT, shareText);
			}
			// SMS goes through an smsto: compose intent that carries only the body. The
			// ACTION_SEND intent built above is dropped.
			if (packageName.equals("com.android.mms")) {
				Intent rapidSMSIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
				rapidSMSIntent.putExtra("sms_body", shareText);
				context.startActivity(rapidSMSIntent);
			} else {
				intent.putExtra(Intent.EXTRA_SUBJECT, subject);
				intent.putExtra(Intent.EXTRA_TITLE, subject);
				// The installed versionCode decides targeting. Below 1069, the exact class is set
				// with text/html; otherwise only the package is set. If the package is not found,
				// versionCode stays Integer.MAX_VALUE and the package route is taken.
				if (packageName.equals("com.xiaomi.channel")) {
					List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(PackageManager.GET_ACTIVITIES);
					int versionCode = Integer.MAX_VALUE;
					for (PackageInfo p : packages) {
						if (p.packageName.equals(packageName)) {
							versionCode = p.versionCode;
							break;
						}
					}
					if (versionCode < 1069) {
						intent.setType("text/html");
						intent.setClassName(packageName, className);
					} else {
						intent.setPackage(packageName);
					}
					// An explicit imagePath is copied out of the proxied cache and streamed. With
					// no imagePath and no shareData image, the bundled logo is copied to
					// .child/miliao_share.png and streamed instead.
					if (imagePath != null) {
						String localPath = getCachedShareImagePath(imagePath);
						if (localPath != null) {
							intent.setType("image/*");
							intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("file://" + localPath));
						}
					} else if (shareData.imageUrl == null) {
						String path = String.format(Environment.getExternalStorageDirectory().getPath() + "/%s/%s.png", ".child", "miliao_share");
						ShareHelper.copyToFile("file:///android_asset/logo_share.png", path);
						File file = new File(path);
						if (file.exists()) {
							intent.setType("image/*");
							intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(file));
						}
					}
				} else {
					intent.setClassName(packageName, className);
				}

				// Image shares stream the local imagePath file and replace any stream set above.
				if (shareData.shareType == ShareType.SHARE_IMAGE) {
					intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(shareData.imagePath)));
					intent.setType("image/*");
				}
				context.startActivity(intent);
			}
		}
	}

	/**
	 * Sends a web-page message through the WeChat SDK: toTimeline true targets the timeline (scene
	 * 1), false a chat (scene 0). It does nothing for null shareData, and shows a failure toast if
	 * registering the app throws. Title and description come from shareData with fallbacks. A
	 * thumbnail is tried from several sources in turn.
	 */
	public static void shareToWeixin(Context context, ShareData shareData, boolean toTimeline) {
		if (shareData != null) {
			IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID", true);
			try {
				api.registerApp("YOUR_WEIXIN_APP_ID");
			} catch (Exception e) {
				ToastUtil.showToast(R.string.operation_fail, false);
				return;
			}
			
			WXWebpageObject webpage = new WXWebpageObject();
			// Both links are built but only the one matching toTimeline is used. An empty url
			// gives a null webpageUrl.
			String linkWithPyqChannel = ShareTextBuilder.appendChannelParam(shareData.url, ShareChannel.PENGYOUQUAN);
			String linkWithWeixinChannel =  ShareTextBuilder.appendChannelParam(shareData.url, ShareChannel.WEIXIN);
			webpage.webpageUrl = toTimeline ? linkWithPyqChannel : linkWithWeixinChannel;
			
			WXMediaMessage msg = new WXMediaMessage(webpage);
			if (TextUtils.isEmpty(shareData.title)) {
				msg.title = context.getString(R.string.share_title);
			} else {
				msg.title = shareData.title + " " + context.getString(R.string.share_title);
			}
			// Channel shares replace the title with shareText. The description prefers shareText
			// and falls back to summary.
			if (shareData.shareType == ShareType.SHARE_CHANNEL)
				msg.title = shareData.shareText;
			if (TextUtils.isEmpty(shareData.shareText))
				msg.description = shareData.summary;
			else
				msg.description = shareData.shareText;

			boolean hasThumbImage = false;

			if (!TextUtils.isEmpty(shareData.imageUrl)) {
				// The default app-share image URL maps to the bundled logo_share drawable, so
				// nothing is downloaded or copied.
				if (shareData.imageUrl.equals("http://www.newsapp.example/img/app_share.jpg")) {
					Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_share);
					if (bitmap != null) {
						hasThumbImage = true;
						msg.setThumbImage(bitmap);
					}
				} else {
					String localPath = getCachedShareImagePath(shareData.imageUrl);
					if (localPath != null) {
						Bitmap cachedBitmap = BitmapFactory.decodeFile(localPath);
						if (cachedBitmap != null) {
							hasThumbImage = true;
							int width = cachedBitmap.getWidth();
							int height = cachedBitmap.getHeight();
							// Scales to 150 px wide and keeps the aspect ratio: a 600x400 image
							// gives (400/600)*150 = 100 px high.
							if (height == 0)
								height = 1;
							int maxWidth = 150;
							int maxHeight = (int) ((float) height / width * maxWidth);
							msg.setThumbImage(Bitmap.createScaledBitmap(cachedBitmap, maxWidth, maxHeight, true));
						}
					}
				}
			}
			// The fallbacks are the ImageDbCache bytes, unscaled, or the logo_share drawable when
			// there is no imageUrl at all. A decode failure leaves the message with no thumbnail.
			if (!hasThumbImage) {
				if (shareData.imageUrl != null) {
					String cacheKey = CacheUtils.getCacheKey(shareData.imageUrl, 3);
					if (ImageDbCache.hasImage(cacheKey)) {
						byte[] imageBytes = ImageDbCache.getImage(cacheKey);
						try {
							msg.setThumbImage(BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					msg.setThumbImage(((BitmapDrawable) context.getResources().getDrawable(R.drawable.logo_share)).getBitmap());
				}
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The transaction id is "text" followed by the current milliseconds.
			req.transaction = buildTransaction("text");
			req.message = msg;
			req.scene = toTimeline ? 1 : 0;
			api.sendReq(req);
		}
	}

	public static void attachShareImage(ShareData shareData, Intent intent) {
		Uri uri = getShareImageUri(shareData);
		if (uri != null) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, uri);
		}
	}

	public static void copyToFile(String path, String target) {
		File targetfile = new File(target);
		if (targetfile.exists()) {
			return;
		} else {
			try {
				targetfile.createNewFile();
				FileOutputStream fos = new FileOutputStream(target);
				InputStream is = null;
				if (path.startsWith("file:///android_asset/")) {
					is = HipuApplication.getInstance().getApplicationContext().getResources().getAssets()
						.open(path.substring("file:///android_asset/".length()));
				} else {
					is = new FileInputStream(path);
				}
				
				int length = -1;
				byte[] buffer = new byte[4960];
				if (is != null && fos != null) {
					while ((length = is.read(buffer)) > 0) {
						fos.write(buffer, 0, length);
					}
					fos.flush();
					fos.close();
					is.close();
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Request id made of the type prefix plus the current milliseconds, or only the milliseconds
	 * when type is null.
	 */
	static String buildTransaction(String type) {
		return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

}
