/*
 * Floating action menu for one comment, with reply, share, copy and delete buttons. The
 * constructor inflates the layout once and wires the four buttons to this class. show decides
 * which buttons appear for the chosen comment, sizes the window to its content and drops it above
 * the anchor. onClick runs the chosen action and then dismisses the window, except when a delete
 * is refused for lack of network. Reply, share and copy report to the CommentActionListener at
 * once. A delete starts a DeleteCommentTask, whose DeleteTaskListener reports to that listener
 * only on success. Both onClick and that task listener act on the comment field set by show.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.comment.HipuBasedCommentActivity;

public class CommentPopupMenu implements View.OnClickListener {
    private HipuBasedCommentActivity activity;
	private View contentView;
	private PopupWindow popupWindow;
	private String docId;
	Comment comment;
	private View replyButton;
	private View shareButton;
	private View copyButton;
	private View deleteButton;
	private View shareDivider;
	private View copyDivider;
	private View deleteDivider;
	CommentActionListener listener;
	private RequestCallback2 taskListener = new DeleteTaskListener(this);
	
	public CommentPopupMenu(HipuBasedCommentActivity a, String docId) {
		activity = a;
		this.docId = docId;

		// Inflated with no parent, so the window takes its size from the measurement done in show.
		contentView = LayoutInflater.from(activity).inflate(R.layout.comment_popup_menu, null);

		popupWindow = new PopupWindow(contentView);
		// Not focusable but outside-touchable, with a transparent background drawable, so a tap
		// outside can close the window while the screen below keeps focus.
		popupWindow.setFocusable(false);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.transparent)));

		replyButton = contentView.findViewById(R.id.replyBtn);
		replyButton.setOnClickListener(this);

		shareButton = contentView.findViewById(R.id.shareBtn);
		shareButton.setOnClickListener(this);

		copyButton = contentView.findViewById(R.id.copyBtn);
		copyButton.setOnClickListener(this);

		deleteButton = contentView.findViewById(R.id.deleteBtn);
		deleteButton.setOnClickListener(this);

		shareDivider = contentView.findViewById(R.id.shareDivider);
		copyDivider = contentView.findViewById(R.id.copyDivider);
		deleteDivider = contentView.findViewById(R.id.deleteDivider);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	public void setListener(CommentActionListener l) {
		listener = l;
	}

	public void show(View anchor, int touchOffset, Comment c, boolean own) {
		// Nothing is shown while the activity is finishing
		if (activity.isFinishing()) {
			return;
		}

		this.comment = c;
		DisplayMetrics dm = HipuApplication.getInstance().getDisplayMetrics();

		// Delete visibility first follows isMine; the own branch below can then override it.
		if (c.isMine) {
			deleteButton.setVisibility(View.VISIBLE);
			deleteDivider.setVisibility(View.VISIBLE);
		} else {
			deleteButton.setVisibility(View.GONE);
			deleteDivider.setVisibility(View.GONE);
		}
		// ReplyButtonClickListener passes true for the user's own comments: only delete is offered
		// and every divider is hidden. Otherwise reply, share and copy are shown along with all
		// dividers.
		if (own) {
			replyButton.setVisibility(View.GONE);
			shareButton.setVisibility(View.GONE);
			copyButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.VISIBLE);

			shareDivider.setVisibility(View.GONE);
			copyDivider.setVisibility(View.GONE);
			deleteDivider.setVisibility(View.GONE);
		} else {
			replyButton.setVisibility(View.VISIBLE);
			shareButton.setVisibility(View.VISIBLE);
			copyButton.setVisibility(View.VISIBLE);

			shareDivider.setVisibility(View.VISIBLE);
			copyDivider.setVisibility(View.VISIBLE);
			deleteDivider.setVisibility(View.VISIBLE);
		}

		// A PopupWindow built from a view alone starts with zero width and height, so the
		// content's natural size is measured and set before showing.
		contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		popupWindow.setWidth(contentView.getMeasuredWidth());
		popupWindow.setHeight(contentView.getMeasuredHeight());
		// Centres the popup on the anchor: a 600px anchor and a 200px popup give an xoff of 200.
		int xoff = (anchor.getWidth() - popupWindow.getWidth()) / 2;
		// A drop-down starts at the anchor's bottom, so the y offset lifts the popup by
		// touchOffset, its own height and 10dp; touchOffset 121, height 150 and density 2 give
		// -121 - 150 - 20 = -291.
		popupWindow.showAsDropDown(anchor, xoff, -touchOffset - popupWindow.getHeight() - (int)(10 * dm.density));
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();

		if (R.id.replyBtn == id) {
			Analytics.logEvent(activity,
					"replyComment", "popup");
			// The hint is the comment_re format filled with the target's nickname, and the
			// listener is told after the write-comment UI opens.
			String hintText = activity.getString(R.string.comment_re, comment.nickname);
			activity.onWriteComment(arg0, comment, hintText);
			if (listener != null)
				listener.onPopupAction(id, comment);
		} else if (R.id.shareBtn == id) {
			Analytics.logEvent(activity,
					"shareComment", "popup");
			activity.onShareClicked(arg0);
			
			if (listener != null)
				listener.onPopupAction(id, comment);
		} else if (R.id.copyBtn == id) {
			// API 11 added the ClipData clipboard; older versions use the text-only
			// android.text.ClipboardManager.
			if (Build.VERSION.SDK_INT >= 11)
				((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
						.setPrimaryClip(ClipData.newPlainText("comment", comment.content));
			else
				((android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
						.setText(comment.content);
			Toast.makeText(activity, R.string.comment_copy_clipboard, Toast.LENGTH_SHORT).show();
			Analytics.logEvent(activity, "copyComment", activity.actionSrc);
			
			if (listener != null)
				listener.onPopupAction(id, comment);
		} else if (R.id.deleteBtn == id) {
			// The return skips the dismiss at the end, so the menu stays open after the no-network
			// toast.
			if (!HipuApplication.getInstance().isConnected()) {
				ToastUtil.showToast(R.string.delete_comment_no_network, false);
				return;
			}

			DeleteCommentTask task = new DeleteCommentTask(taskListener);
			// A comment with no parent is top-level and uses deleteComment; a reply uses
			// deleteReply.
			if (comment.parent == null) {
				task.deleteComment(docId, comment.id);
			} else
				task.deleteReply(docId, comment.id);
			activity.addListener(task);
			// The request runs asynchronously; the list changes only when DeleteTaskListener sees
			// a successful result.
			task.dispatch();

			ContentValues v = new ContentValues();
			v.put("docid", docId);
			v.put("commentid", comment.id);
			Analytics.logEvent(activity, "deleteComment", activity.actionSrc, v);

			// A count change of -1 is posted as soon as the request is dispatched, before its
			// result is known.
			EventBusManager.getInstance().post(new ListUpdateEvent(docId, -1));
		}

		popupWindow.dismiss();
	}
}
