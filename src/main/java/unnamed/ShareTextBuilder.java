/*
 * Static helpers that compose share text and links. They build plain and HTML article bodies for
 * mail, the text used for Weibo-style targets, and the s= channel parameter with URLs that carry
 * it. They also build article, keyword, image-proxy and snapshot URLs. Each URL builder returns
 * null for a null input.
 */
package unnamed;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShareTextBuilder {

	/**
	 * 获取带文章内容的分享信息
	 * @param content 文章内容
	 * @param title 标题
	 * @param time 日期
	 * @param from 来源
	 * @param link 链接
	 */
	public static Spanned buildSpannedShare(String content, String title, String time, String from, String link) {
		
		// With both content and title, this renders the mail HTML with img tags removed. Otherwise
		// it joins the non-empty title, content, source and link lines with \r\n. Html.fromHtml
		// turns those line breaks into spaces. shareToApp's mail path passes null content, so it
		// gets this plain form.
		Spanned ret;
		
		if (content != null && title != null) {
		
			String span = buildMailHtml(content, title, time, from, link);
			if (span == null) {
				ret = null;
			} else {
			
				//去掉<img>标签
				span = removeImgTags(span);
				ret = Html.fromHtml(span);
			}
			
		} else {
			
			String text;
			
			StringBuilder sb = new StringBuilder();
			
			if (!TextUtils.isEmpty(title)) {
				sb.append(title + "\r\n");
			}
			
			if (!TextUtils.isEmpty(content)) {
				sb.append(content + "\r\n");
			}
			
			if (!TextUtils.isEmpty(from)) {
				sb.append("来源：" + from + "\r\n");
			}
			
			if (!TextUtils.isEmpty(link)) {
				sb.append("原文链接：" + link + "\r\n");
			}
			
			text = sb.toString();
			
			ret = Html.fromHtml(text);
		}
		return ret;
	}
	
	/**
	 * 去掉字符串中的<img>标签
	 */
	private static String removeImgTags(String spanned) {
		
		// Removes each "<img" up to the next "/>", e.g. "a<img src=x/>b" becomes "ab". replace
		// also removes identical copies elsewhere. start stays 0, so each pass rescans from the
		// beginning, and scanning stops at the first "<img" with no later "/>".
		String imgStart = "<img";
		String imgEnd = "/>";
		
		String tmp = spanned;
		
		int start = 0;
		
		while (true) {
			
			int index = tmp.indexOf(imgStart, start);
			if (index == -1) {
				break;
			} else {
				
				int next = tmp.indexOf(imgEnd, index);
				
				//没有img的结束符
				if (next == -1) {
					break;
				}
				
				next += imgEnd.length();
				
				String imgTag = tmp.substring(index, next);
				tmp = tmp.replace(imgTag, "");
			}
		}
		return tmp;
	}
	
	/**
	 * <p>获取分享文本</p>
	 */
	public static String buildShareText(Context context, String title, String from, String link) {
		
		// Layout: four spaces, share_title_with_at, a space, the title and a newline if present, a
		// blank line, share_original_link followed by the link, then from.
		StringBuilder sb = new StringBuilder();
		
		sb.append("    ");
		sb.append(context.getString(R.string.share_title_with_at));
		sb.append(" ");
		
		if (!TextUtils.isEmpty(title)) {
			sb.append(title);
			sb.append("\n");
		}
		
		sb.append("\n").append(context.getString(R.string.share_original_link)).append(link).append("\n");
		sb.append(from);
		
		return sb.toString();
	}
	
	/**
	 * Maps a channel to its s= value, e.g. QQ gives "s=9". UNKNOWN and any unlisted channel give
	 * "". shareToApp skips an empty value, but appendChannelParam appends it anyway.
	 */
	public static String getChannelParam(ShareChannel channel) {
		String ret;
		if (channel == ShareChannel.PENGYOUQUAN) {
			ret = "s=8";
		} else if (channel == ShareChannel.WEIXIN) {
			ret = "s=3";
		} else if (channel == ShareChannel.QZONE) {
			ret = "s=10";
		} else if (channel == ShareChannel.WEIBO) {
			ret = "s=1";
		} else if (channel == ShareChannel.QQ) {
			ret = "s=9";
		} else if (channel == ShareChannel.EVERNOTE) {
			ret = "s=7";
		} else if (channel == ShareChannel.YOUDAO) {
			ret = "s=12";
		} else if (channel == ShareChannel.MILIAO) {
			ret = "s=11";
 		} else if (channel == ShareChannel.MAIL) {
 			ret = "s=4";
		} else if (channel == ShareChannel.TENCENT) {
			ret = "s=5";
		} else if (channel == ShareChannel.SMS) {
			ret = "s=6";
		} else {
			ret = "";
		}
		return ret;
	}
	
	/**
	 * 获取keyword的url
	 */
	public static String getKeywordUrl(String keyword) {
		
		// URL-encodes the keyword as UTF-8 into the keyword channel page, e.g. "a b" gives
		// ".../keyword/a+b". An empty or null keyword gives null.
		if (!TextUtils.isEmpty(keyword)) {
			
			String temp;
			try {
				temp = URLEncoder.encode(keyword, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				
				temp = null;
			}
			
			if (temp != null) {
				return "http://www.newsapp.example/m/channel/keyword/" + temp;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}
	
	/**
	 * Joins with "?" or "&" depending on whether url already has a query, e.g. "x?id=1" with
	 * WEIXIN gives "x?id=1&s=3".
	 */
	public static String appendChannelParam(String url, ShareChannel channel) {
		
		if (TextUtils.isEmpty(url)) {
			
			return null;
		} else {
			
			String param = getChannelParam(channel);
			
			return url.contains("?") ? url + "&" + param : url + "?" + param;
		}
	}
	
	public static String getFindMessage(String title, String from) {
		
		// Formats share_channel_message_find, with title and from as its two arguments.
		return HipuApplication.getInstance().getString(R.string.share_channel_message_find, title, from);
	}
	
	/**
	 * 根据docid获取文章分享链接
	 */
	public static String getArticleUrl(String docid) {
		
		if (TextUtils.isEmpty(docid)) {
			return null;
		} else {
			return "http://newsapp.example/n/" + docid;
		}
	}
	
	/**
	 * <p>获取Mail类的分享提示文本</p>
	 * @param content 文章内容
	 * @param title 标题
	 * @param time 日期
	 * @param from 来源
	 * @param link 链接
	 */
	public static String buildMailHtml(String content, String title, String time, String from, String link) {
		
		// Returns null unless content and title are both present. The time is reformatted from
		// yyyy-MM-dd HH:mm:ss to MM-dd HH:mm. A parse failure, including a null time, leaves the
		// time text as given.
		String ret;
		
		if (content != null && title != null) {
			
			String fromStr = HipuApplication.getInstance().getString(R.string.share_mail_from);
			
			StringBuilder sb = new StringBuilder();
			sb.append("<html>");
			sb.append("(想看更多你关心的内容，马上下载「<a href=\"http://www.newsapp.example/download\">快读新闻</a>」http://www.newsapp.example/download)");
			
			Date date;
			
			try {
				date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
				time = new SimpleDateFormat("MM-dd HH:mm").format(date);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			sb.append("<p>").append(title);
			sb.append("<br/>").append(from).append("&nbsp;").append(time).append("<BR/>");
			sb.append("-----------------------------</p>");
			sb.append(content);
			sb.append("<p>原文链接：").append(link).append("</p>");
			sb.append("<p>-----------------------------</p>");
			if (fromStr != null) {
				sb.append("<p>").append(fromStr).append("</p>");
			}
			sb.append("<p>「快读新闻」是一款全球高品位高效能人士都在使用的个性化新闻应用，依照你的新闻口味、给你独家阅读体验！</p>");
			sb.append("点击下载<a href=\"http://www.newsapp.example/download\">  快读新闻  </a>：http://www.newsapp.example/download");
			
			sb.append("</body></html>");
			
			ret = sb.toString();
		} else {
			ret =  null;
		}
		return ret;
	}
	
	/**
	 * 处理图片地址，使其能够在分享时读取出来
	 */
	public static String getImageProxyUrl(String image) {
		
		String ret;
		
		if (image == null) {
			ret = null;
		} else {
			
			final String tmp;
			tmp = image.toLowerCase();
			// Keeps any URL that starts with "http:", ignoring case. Anything else, such as a bare
			// path or an https: URL, gets the image.php?url= proxy prefix.
			if (tmp.startsWith("http://i3.newscdn.example/image.php?") || tmp.startsWith("http:")) {
				
				ret = image;
			} else {
				
				//需要替换
				ret = ApiConfig.getServerRoot("http://i3.newscdn.example/") + "image.php?url=";
				ret += image;
			}
		}
		return ret;
	}
	
	public static String getWeiboSnapUrl(String impId) {

		String ret;
		
		// Returns null for a null or empty id. Otherwise it returns the snapjoke page URL with the
		// id as docid.
		if (impId == null || impId.equals("")) {
			ret = null;
		} else {
		
			ret = "http://m.newscdn.example/weibo/snapjoke?docid=";
			ret += impId;
		}
		
		return ret;
	}
	
}
