package unnamed;

import android.view.View;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;

public class CommentViewHolder2 extends ViewHolder
{
  public Comment comment;
  public TextView replyView;

  /**
   * The root view gets the given listeners and carries this holder as its tag, so a shared
   * listener can find the bound comment.
   */
  public CommentViewHolder2(View paramView, View.OnTouchListener paramOnTouchListener, View.OnClickListener paramOnClickListener)
  {
    super(paramView);
    this.replyView = ((TextView)paramView.findViewById(R.id.tvReply));
    paramView.setOnTouchListener(paramOnTouchListener);
    paramView.setOnClickListener(paramOnClickListener);
    paramView.setTag(this);
  }

  public void bind(Comment paramComment)
  {
    this.comment = paramComment;
    // Reply text is built from the comment and its parent.
    this.replyView.setText(CommentTextUtil.buildReplyText(paramComment, paramComment.parent));
  }
}
