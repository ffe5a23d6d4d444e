/*
 * Click listener for comment rows: a click on the view with id comment opens the adapter's popup
 * for the comment in the view's CommentViewHolder tag, lifted by the view height minus the
 * adapter's touchOffset.
 */
package unnamed;

import android.view.View;

import com.beibei.zaojiao.cn.R;

class CommentClickListener implements View.OnClickListener {
	final CommentDetailAdapter adapter;

	CommentClickListener(CommentDetailAdapter a) {
		adapter = a;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		CommentViewHolder cvh = (CommentViewHolder)v.getTag();
		if (id == R.id.comment) {
			View anchor = v;
			adapter.showPopup(anchor, v.getHeight() - adapter.touchOffset, cvh.comment, false);
		}
	}
}
