/*
 * Adapts a NewsDataSource to a RecyclerView. rebuildItems copies the source's news list into a
 * LinkedList guarded by its own lock, puts a shared header placeholder first when a header view is
 * set, and always appends a shared loading-footer item. The view-type, id and bind methods tell
 * those two sentinel items apart by reference identity. The footer's caption shows whether the
 * source reports loading as finished, and markLoadFinished and onRefreshStarted change it later.
 * setHeaderView must come before bindData for the header row to appear.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.newslist.NewsRecyclerView;

import java.util.LinkedList;

public class NewsListAdapter2 extends BaseRecyclerAdapter<ViewHolder> {
    /**
     * Static, so every adapter instance shares this one footer item, and a caption set by one
     * adapter is seen by all.
     */
    public static final NewsItem loadingFooter = new NewsItem();
    private static final int TYPE_LOADINGFOOTER = 1;
    private static final int TYPE_NEWS_CELL = 0;
    /**
     * Shared like the footer; it is only ever compared by identity, never read for content.
     */
    public static final NewsItem headerPlaceholder = new NewsItem();
    private static final int TYPE_HEADER = 2;
    private NewsDataSource dataSource;
    /**
     * Read once when the adapter is created, so changing night mode later does not switch this
     * adapter's layouts.
     */
    private boolean nightMode = HipuApplication.getInstance().nightMode;

    private LinkedList<NewsItem> items = new LinkedList<>();
    private TextView footerTextView;
    private String channelId;
    private int sourceType;
    private Context context;
    private LayoutInflater inflater;
    private View headerView;

    public NewsListAdapter2(NewsRecyclerView recyclerView) {
        context = recyclerView.getContext();
        inflater = LayoutInflater.from(context);
        // Ids come from getItemId: the footer is 0, the header is 1, and a news row is the hash of
        // its image id.
        setHasStableIds(true);
    }

    //获取Item数量
    @Override
    public int getItemCount() {
        synchronized (items) {
            return items.size();
        }
    }

    //一个ItemView的View类型
    @Override
    public int getItemViewType(int position) {
        // Positions outside the list fall back to type 0, the news cell.
        int type = 0;
        synchronized (items) {
            if (position >= 0 && position < items.size()) {
                NewsItem item = items.get(position);
                if (item == loadingFooter) {
                    type = TYPE_LOADINGFOOTER;
                } else if (item == headerPlaceholder) {
                    type = TYPE_HEADER;
                }
            }
            return type;
        }
    }

    //创建ViewHolder实例
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        View view;
        if (viewType == TYPE_NEWS_CELL) { //0 列表
            view = nightMode ? inflater.inflate(R.layout.card_image_cell_night, parent, false) :
                    inflater.inflate(R.layout.card_image_cell, parent, false); //对应xml
            holder = new NewsViewHolder(view);
        } else if (viewType == TYPE_HEADER) {
            // The header row wraps the view given to setHeaderView instead of inflating a layout.
            holder = new HeaderViewHolder(this, headerView);
        } else { //loading
            view = nightMode ?
                    inflater.inflate(R.layout.card_image_cell_loading_night, parent, false) :
                    inflater.inflate(R.layout.card_image_cell_loading, parent, false); //xml layout
            holder = new LoadingViewHolder(view);

        }
        return holder;
    }

    /**
     * Inserts into the backing list without taking its lock and without any change notification.
     */
    public void addItem(int position, NewsItem item) {
        items.add(position, item);
    }

    //设置头部view
    public void setHeaderView(View view) {
        headerView = view;
    }


    /**
     * Whether a header row is added depends only on setHeaderView having been called earlier; the
     * items are rebuilt at once from the new source.
     */
    public void bindData(NewsDataSource newsDataSource, int sourceType, String channelId, boolean hasHeader, boolean hasFooter) {
        this.dataSource = newsDataSource;
        this.sourceType = sourceType;
        this.channelId = channelId;
        rebuildItems();
    }


    //view的holder，绑定数据到view
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        NewsItem newsItem;
        synchronized (items) {
            newsItem = items.get(position);
        }
        if (holder instanceof NewsViewHolder) {
            NewsViewHolder newsViewHolder = (NewsViewHolder) holder;
            // With a header at index 0, news rows are shifted down by one so bind gets the index
            // within the news list. For example, adapter position 3 binds as 2, and the result is
            // clamped at 0.
            if (hasHeaderView() && --position < 0) {
                position = 0;
            }
            newsViewHolder.bind(newsItem,dataSource,position); //绑定数据到UI
        } else if (newsItem == loadingFooter) {
            footerTextView = (TextView) holder.itemView.findViewById(R.id.textTv);
            footerTextView.setText(newsItem.caption);
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            // Makes the footer span every column of the staggered grid.
            layoutParams.setFullSpan(true);
        } else if  (newsItem == headerPlaceholder) {
            // Layout params are set only the first time this header view is bound: it fills the
            // parent, spans all columns, and is shifted 12 px left by opposite margins.
            if (holder.itemView.getLayoutParams() == null) {
                StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(-12, 0, 12, 0);
                layoutParams.setFullSpan(true);
                holder.itemView.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        NewsItem item = items.get(position);
        long itemId;
        if (item == loadingFooter) {
            itemId = 0;
        } else if (item == headerPlaceholder) {
            itemId = 1;
        } else {
            // Assumes a news item's channelData is ImageData. Items without image data all get the
            // id -1.
            ImageData imageData = (ImageData) item.channelData;
            if (imageData == null) {
                itemId = -1;
            } else {
                itemId = imageData.imageId.hashCode();
            }
        }
        return itemId;
    }


    //刷新Item起源
    public void rebuildItems() {
        if (dataSource != null) {
            synchronized (items) {
                // Rebuilding only replaces the contents; the caller is responsible for notifying
                // the RecyclerView.
                items.clear();
                items.addAll(dataSource.getNewsList());
                if (headerView != null) {
                    items.add(0, headerPlaceholder);
                }
                if (dataSource.isLoadFinished()) {
                    loadingFooter.caption = context.getString(R.string.list_load_finished);
                } else {
                    loadingFooter.caption = context.getString(R.string.list_loading);
                }
                items.add(loadingFooter);
            }
        }
    }


    public void markLoadFinished() {
        synchronized (items) {
            // After rebuildItems the footer is the last entry, so index size-1 is the footer and
            // only that row is redrawn.
            int pos = items.size() - 1;
            NewsItem item = items.get(pos);
            item.caption = context.getString(R.string.list_load_finished);
            notifyItemChanged(pos);
        }
    }

    /** A pull-to-refresh began: the footer reads "loading" again. */
    public void onRefreshStarted() {
        // Only the shared caption changes, with no notification, so the new text shows the next
        // time the footer is bound.
        loadingFooter.caption = context.getString(R.string.list_loading);
    }

    public boolean hasHeaderView() {
        return headerView != null;
    }

}
