package unnamed;

import android.view.View;
import android.widget.ProgressBar;

import com.beibei.zaojiao.cn.R;

public class LoadMoreViewHolder extends ViewHolder
{
  public View moreButton;
  public ProgressBar progressBar;

  /**
   * The whole row is clickable; its listener gets this holder, the adapter and the row to load
   * more items.
   */
  public LoadMoreViewHolder(View paramView, CommentDetailAdapter paramCommentDetailAdapter)
  {
    super(paramView);
    paramView.setOnClickListener(new LoadMoreClickListener(this, paramCommentDetailAdapter, paramView));
    this.progressBar = ((ProgressBar)paramView.findViewById(R.id.progressbar));
    this.moreButton = paramView.findViewById(R.id.btnMore);
  }
}
