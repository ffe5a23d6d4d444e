/*
 * Cursor for one layout pass: obtainView hands out a view, taken from the candidate ViewHolders
 * or, when items is null, from a ViewProvider, and moves position by step; isInRange checks
 * position against a DataSource's item count.
 */
package unnamed;

import android.view.View;

import java.util.List;

/**
 * 布局类
 * 
 */
public class LayoutState
{
	public int width;

	/**
	 * The position of current item in the adapter.
	 */
	public int position;

	/**
	 * 每次取出view后position的增量.
	 */
	public int step;

	public int offset = 0;

	public int columnCount;

	public int rowCount;

	public int height;

	public boolean visible = true;

	public boolean reverse = false;

	/**
	 * 候选的ViewHolder列表.
	 * 
	 * */
	public List<ViewHolder> items = null;

	/**
	 * 查找position处或其后最近的ViewHolder, 返回它的view
	 */
	private View findClosestView()
	{
		View closet = null;
		final int size = items.size();
		int distance = Integer.MAX_VALUE;
		int absLineDistance;
		ViewHolder closetHolder = null;
		for (int i = 0; i < size; ++i)
		{
			final ViewHolder holder = items.get(i);

			// Removed holders are skipped only when the layout is not reversed.
			if (!reverse && holder.isRemoved())
			{
				continue;
			}
			// Multiplying by step makes holders behind the cursor negative in either direction:
			// position 5, step -1, holder at 3 gives 2 and is kept, while a holder at 7 gives -2
			// and is skipped.
			int lineDistance = (holder.getPosition() - position) * step;
			if (lineDistance < 0)
			{
				continue;
			}
			else if (lineDistance < distance)
			{
				distance = lineDistance;
				closetHolder = holder;
				absLineDistance = Math.abs(lineDistance);

				if (absLineDistance == 0)
				{
					break;
				}
			}
		}
		if (closetHolder != null)
		{
			// The cursor moves one step past the chosen holder, not past the old position.
			position = closetHolder.getPosition() + step;
			closet = closetHolder.itemView;
		}
		return closet;
	}

	/**
	 * 获取view
	 */
	public View obtainView(ViewProvider provider)
	{
		View closet = null;
		if (items != null)
		{
			closet = findClosestView();
		}
		else
		{
			closet = provider.getView(position);
			position += step;
		}
		return closet;
	}

	/**
	 * position是否在数据范围内
	 */
	public boolean isInRange(DataSource dataSource)
	{
		return position >= 0 && position < dataSource.getItemCount();
	}
}
