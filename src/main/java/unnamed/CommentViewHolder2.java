/*
 * Holds one reply row, showing text built from the reply and its parent comment and sharing the
 * caller's touch and click listeners.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;

public class CommentViewHolder2 extends ViewHolder
{
  public Comment comment;
  public TextView replyView;

  public CommentViewHolder2(View view, View.OnTouchListener touchListener, View.OnClickListener clickListener)
  {
    super(view);
    this.replyView = ((TextView)view.findViewById(R.id.tvReply));
    view.setOnTouchListener(touchListener);
    view.setOnClickListener(clickListener);
    // Tagging the view with its holder lets the shared listeners reach the bound comment from the
    // clicked view.
    view.setTag(this);
  }

  public void bind(Comment reply)
  {
    this.comment = reply;
    this.replyView.setText(CommentTextUtil.buildReplyText(reply, reply.parent));
  }
}
