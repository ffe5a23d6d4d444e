/*
 * Completion listener for the DeleteCommentTask started by CommentPopupMenu: only a
 * DeleteCommentTask whose API result reports success forwards a delete action for the menu's
 * current comment to the menu's listener.
 */
package unnamed;

import com.beibei.zaojiao.cn.R;

class DeleteTaskListener implements RequestCallback2 {
	final CommentPopupMenu popupMenu;
	DeleteTaskListener(CommentPopupMenu menu) {
		popupMenu = menu;
	}
	@Override
	public void onCancel() {
	}

	@Override
	public void onTaskFinished(BaseTask task) {
		if (task instanceof DeleteCommentTask) {
			if (((DeleteCommentTask)task).getApiResult().isSuccess()) { // successful
				if (popupMenu.listener != null)
					popupMenu.listener.onPopupAction(R.id.deleteBtn, popupMenu.comment);
			}
		} else
			ToastUtil.showToast("删除评论失败！", false);
	}

	@Override
	public void onTaskStarted(BaseTask task) {
	}
}
