/*
 * Click handler for reply buttons in comment rows. It reads the comment from the view tag, which
 * may hold either holder type. For the user's own comment it opens the adapter's popup in own
 * mode; for any other comment it opens the write-comment UI with a reply hint.
 */
package unnamed;

import android.view.View;

import com.beibei.zaojiao.cn.R;

class ReplyButtonClickListener implements View.OnClickListener {
	final CommentDetailAdapter adapter;

	ReplyButtonClickListener(CommentDetailAdapter a) {
		adapter = a;
	}

	@Override
	public void onClick(View v) {
		Analytics.logEvent(adapter.activity,
				"replyComment", "commentBtn");

		Object tag = v.getTag();
		Comment comment = null;
		if (tag instanceof CommentViewHolder2)
			comment = ((CommentViewHolder2)tag).comment;
		else if (tag instanceof CommentViewHolder)
			comment = ((CommentViewHolder)tag).comment;

		if (comment != null) {
			if (comment.isMine) {
				View anchor = v;
				adapter.showPopup(anchor, 0, comment, true);
			} else {
				Analytics.logEvent(adapter.activity,
						"replyComment", "dialog");
				adapter.activity.onWriteComment(v, comment, adapter.activity.getString(R.string.comment_re,
						comment.nickname));
			}
		}
	}
}
