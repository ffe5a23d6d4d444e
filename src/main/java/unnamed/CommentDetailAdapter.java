/*
 * RecyclerView adapter for a comment thread screen. Row 0 is the top-level comment, the
 * EMPTY_COMMENT marker becomes a load-more footer, and every other row is a reply. The comments
 * list is filled by callers through the add, insert and remove methods. Click and touch listeners
 * built in the constructor send taps back to showPopup, which drives one shared CommentPopupMenu
 * whose actions come back through onPopupAction. loadMore starts CommentFetchTask requests from
 * the saved cursor.
 */
package unnamed;

import android.content.ContentValues;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.comment.CommentDetailActivity;

import java.util.ArrayList;
import java.util.Collection;

public class CommentDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CommentActionListener {
	CommentDetailActivity activity;
	private String cursor;
	public ProgressBar progressBar;
	public View footerView;
	private CommentPopupMenu popupMenu;
	private ArrayList<Comment> comments = new ArrayList<>();
	private String category;
	private String docId;
	/**
	 * Counts down on each loadMore call; because the check is >= 0, a start value of 4 allows five
	 * fetches (at 4, 3, 2, 1, 0) before later calls do nothing.
	 */
	int loadsLeft = 4;
	private boolean popupShown = false;
	/**
	 * CommentClickListener passes the view height minus this value as the popup offset, so a 120px
	 * row with the start value -1 gives 121.
	 */
	int touchOffset = -1;

	private NewsItem commentHeader;
	private boolean nightMode;

	private RequestCallback2 taskListener = new CommentLoadTaskListener(this);

	private View.OnClickListener itemClickListener;

	private View.OnTouchListener itemTouchListener;

	private View.OnClickListener replyClickListener;

	/**
	 * Identity marker: getItemViewType compares with ==, so only this exact instance in the list
	 * shows as the load-more row, never another empty Comment.
	 */
	public static Comment EMPTY_COMMENT = new Comment();

	public CommentResultListener callback;

	public CommentDetailAdapter(CommentDetailActivity activity,
								NewsItem commentHeader,
								String docId,
								String category) {
		this.activity = activity;
		this.category = category;
		this.docId = docId;
		this.commentHeader = commentHeader;
		this.itemClickListener = new CommentClickListener(this);
		this.itemTouchListener = new CommentTouchListener(this);
		this.replyClickListener = new ReplyButtonClickListener(this);
		nightMode = HipuApplication.getInstance().nightMode;
	}

	/**
	 * The popup is built on first use and then reused; one marked as shown is dismissed first, so
	 * at most one is open from this adapter.
	 */
	final void showPopup(View anchor, int touchOffset, Comment c, boolean own) {
		if (popupMenu == null) {
			popupMenu = new CommentPopupMenu(activity, docId);
			popupMenu.setListener(this);
		}

		if (popupShown) {
			popupMenu.dismiss();
			popupShown = false;
		}

		popupMenu.show(anchor, touchOffset, c, own);
		popupShown = true;
	}

	@Override
	public int getItemCount() {
		return comments.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 is always the header type; an out-of-range position gets null from getComment
		// and falls through to REPLY.
		if (position == 0)
			return CommentItemType.COMMENT.ordinal();
		else if (getComment(position) == EMPTY_COMMENT)
			return CommentItemType.COMMENT_MORE.ordinal();
		else
			return CommentItemType.REPLY.ordinal();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final CommentItemType itemType = CommentItemType.values()[viewType];
		final LayoutInflater inflater = LayoutInflater.from(activity);

		RecyclerView.ViewHolder holder = null;
		switch(itemType) {
			case COMMENT: {
				// Day or night layouts follow the nightMode read once in the constructor, so a
				// theme change needs a new adapter.
				View root = nightMode ? inflater.inflate(com.beibei.zaojiao.cn.R.layout.comment_detail_item_header_layout_nt, parent, false) : inflater.inflate(R.layout.comment_detail_item_header_layout, parent, false);
				CommentViewHolder vh = new CommentViewHolder(root, activity.news, itemTouchListener, itemClickListener, activity.shareClickListener, replyClickListener);
				vh.showReplies = false;
				holder = vh;
			} break;

			case REPLY: {
				View root = nightMode ? inflater.inflate(com.beibei.zaojiao.cn.R.layout.comment_detail_item_layout_nt, parent, false) : inflater.inflate(com.beibei.zaojiao.cn.R.layout.comment_detail_item_layout, parent, false);
				CommentViewHolder2 vh2 = new CommentViewHolder2(root, itemTouchListener, replyClickListener);
				holder = vh2;
			} break;

			case COMMENT_MORE: {
				View root = nightMode ? inflater.inflate(R.layout.comment_detail_item_more_layout_nt, parent, false): inflater.inflate(R.layout.comment_detail_item_more_layout, parent, false);
				LoadMoreViewHolder vh = new LoadMoreViewHolder(root, this);
				// Keeps the footer's progress bar and button for outside code; a second load-more
				// holder would overwrite these references.
				progressBar = vh.progressBar;
				footerView = vh.moreButton;
				holder = vh;
			}
		}
		return holder;
	}

	@Override
	public void onPopupAction(int actionId, Comment comment) {
		// Reply, share and copy actions also arrive here, but only a delete with a comment changes
		// the list.
		if (R.id.deleteBtn == actionId && null != comment) {
			// the top-level comment is deleted
			if (comment.parent == null) {
				activity.finish();
			} else {
				removeComment(comment);
			}
			// The change is announced even when the activity is finishing.
			notifyDataSetChanged();
			ContentValues v = new ContentValues();
			v.put("docid", docId);
			v.put("commentid", comment.id);
			if (commentHeader != null) {
				// The header count is clamped at 0, so repeated delete callbacks cannot make it
				// negative.
				commentHeader.commentCount -= 1;
				if(commentHeader.commentCount<0) {
					commentHeader.commentCount = 0;
				}
			}
			Analytics.logEvent(activity, "deleteComment", activity.actionSrc, v);
			// getItemCount() - 1 leaves row 0, the header comment, out of the count.
			EventBusManager.getInstance().post(new ListUpdateEvent(docId, getItemCount() - 1));
		}
	}

	public void setHeader(NewsItem i) {
		commentHeader = i;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		Comment c = getComment(position);
		if (holder instanceof CommentViewHolder2) {
			((CommentViewHolder2)holder).bind(c);
		} else if (holder instanceof CommentViewHolder) {
			((CommentViewHolder)holder).bindComment(c, commentHeader);
		}
	}

	public void setCursor(String cursor) {
		this.cursor = cursor;
	}

	public boolean addComment(Comment c) {
		return comments.add(c);
	}

	public boolean addComments(Collection<Comment> cc) {
		return comments.addAll(cc);
	}

	public void insertComment(int pos, Comment c) {
		comments.add(pos, c);
	}

	public boolean removeComment(Comment c) {
		return comments.remove(c);
	}

	public boolean containsComment(Comment c) {
		return comments.contains(c);
	}

	public Comment getComment(int pos) {
		// Returns null rather than throwing for positions outside the list, which getItemViewType
		// relies on.
		return pos >= 0 && pos < comments.size() ? comments.get(pos) : null;
	}

	public void loadMore() {
		if (loadsLeft >= 0) {
			--loadsLeft;
			CommentFetchTask lct = new CommentFetchTask(taskListener);
			// Asks for 50 items from the saved cursor; unless setCursor is called between loads,
			// the same cursor is sent again.
			lct.setParams(category, 50, cursor);
			// The task is registered with the activity before it is dispatched, and its result
			// goes to CommentLoadTaskListener.
			activity.addListener(lct);
			lct.dispatch();
		}
	}
}
