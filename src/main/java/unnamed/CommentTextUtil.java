/*
 * Builds styled reply lines for comments and short count labels. buildReplyText joins the author,
 * an optional reply phrase with the target's name, a colon and the content, and colors each name
 * through appendColoredText.
 */
package unnamed;

import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;

public class CommentTextUtil {
  private static final String TAG = CommentTextUtil.class.getSimpleName();

  /**
   * Returns an empty string when replyTo is the Comment.EMPTY sentinel, compared by identity. When
   * the reply target is parentMe, the target part is left out, so the line reads "author: content"
   * rather than "author reply target: content".
   */
  public static CharSequence buildReplyText(Comment comment, Comment parentMe) {
    CharSequence replyContent = "";
    Comment reply = comment.replyTo;
    if (reply == Comment.EMPTY) {
      Logger2.error(TAG, "No reply parent" + comment);
    } else {
      Resources res = HipuApplication.getInstance().getResources();
      String meString = res.getString(R.string.comment_me);
      // The commenter's own comments show the localized "me" string instead of their nickname.
      String me = comment.isMine ? meString : comment.nickname;

      SpannableStringBuilder builder = new SpannableStringBuilder();
      appendColoredText(res, builder, me, R.color.name_color);

      if (reply != parentMe) {
        String otherpeople = null;
        if (reply.isMine) {
          otherpeople = meString;
        } else {
          otherpeople = reply.nickname;
        }
        builder.append(res.getString(R.string.comment_reply));
        appendColoredText(res, builder, otherpeople, R.color.name_color);
      }
      builder.append(res.getString(R.string.comment_colon));
      builder.append(" ");
      builder.append(comment.content);
      replyContent = builder;
    }
    return replyContent;
  }

  // appends text in the given color resource
  private static void appendColoredText(Resources res, SpannableStringBuilder builder, String text,
      int color) {
    if (text == null) {
      return;
    }
    // The start offset is taken before appending so the span covers exactly the new text. A null
    // name adds nothing and sets no span.
    int index = builder.length();
    builder.append(text);
    builder.setSpan(new ForegroundColorSpan(res.getColor(color)), index, index + text.length(),
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
  }

  /**
   * Values above 9999 are shown in units of ten thousand using integer division, so 123456 becomes
   * "12万" while 9999 stays "9999".
   */
  public static String formatCount(int count) {
    if (count > 9999) {
      return String.format("%d万", count / 10000);
    } else {
      return String.valueOf(count);
    }
  }
}
