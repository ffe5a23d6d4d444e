/*
 * Footer row of the comment detail list. Clicking anywhere on it triggers LoadMoreClickListener
 * with this holder, the adapter and the view, and the holder exposes the progress bar and more
 * button for that listener.
 */
package unnamed;

import android.view.View;
import android.widget.ProgressBar;

import com.beibei.zaojiao.cn.R;

public class LoadMoreViewHolder extends ViewHolder
{
  public View moreButton;
  public ProgressBar progressBar;

  public LoadMoreViewHolder(View view, CommentDetailAdapter adapter)
  {
    super(view);
    view.setOnClickListener(new LoadMoreClickListener(this, adapter, view));
    this.progressBar = ((ProgressBar)view.findViewById(R.id.progressbar));
    this.moreButton = view.findViewById(R.id.btnMore);
  }
}
