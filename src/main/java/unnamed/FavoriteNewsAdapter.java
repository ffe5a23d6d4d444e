/*
 * Binds favorite-article rows from a cursor: keyword highlighting in summaries, comment and like
 * counts, a share button and a multi-select check icon. Rows come from DocumentStore. refreshItems
 * and the filter provider set in the constructor replace the cursor, while getItemAt and bindView
 * turn the current row into a NewsItem. Inherited state (select mode, the keyword list and the
 * selected-items map) decides which listeners and icons each row gets. Comment taps go through one
 * shared CommentClickListener2, which reads back the item and position stored here as tags.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;

import java.util.List;

public class FavoriteNewsAdapter extends HighlightCursorAdapter {

    public FavoriteNewsAdapter(Context context, Cursor c) {
        super(context, c);
        setFilterQueryProvider(new FavoriteFilterQueryProvider(this, 10));
    }

    @Override
    public NewsItem getItemAt(int position) {
        // getItem moves the adapter's cursor to the position and returns that same cursor, which
        // fromCursor then reads.
        Cursor c = (Cursor) getItem(position);
        return DocumentStore.fromCursor(c);
    }

    @Override
    protected void refreshItems() {
        Cursor cursor = DocumentStore.searchDocs(keyword, 10);
        changeCursor(cursor);
    }

    @Override
    protected void onSelectionChanged(View view, boolean isSelected) {
        if (isSelected) {
            ((ImageView) view.findViewById(R.id.imv_select_icon)).setImageResource(R.drawable.checked);
        } else {
            ((ImageView) view.findViewById(R.id.imv_select_icon)).setImageResource(R.drawable.check);
        }
    }

    private View.OnClickListener commentClickListener = new CommentClickListener2(this);

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        NewsItem item = DocumentStore.fromCursor(cursor);
        // When fromCursor gives null, the view keeps whatever an earlier bind put into it.
        if (item == null) {
            return;
        }
        View top = view.findViewById(R.id.topDivider);
        // The divider above a row is hidden only on the first cursor row, so the list does not
        // open with a line.
        if (cursor.isFirst()) {
            top.setVisibility(View.GONE);
        } else {
            top.setVisibility(View.VISIBLE);
        }
        TextView tv = (TextView) view.findViewById(R.id.summary);

        if (keywords.isEmpty()) {
            tv.setText(item.summary);
        } else {
            SpannableStringBuilder sb = new SpannableStringBuilder(item.summary);
            List<Pair<Integer, Integer>> highlights = findHighlights(item.summary);
            // Each highlight pair holds a start and end offset into the summary. A new span is
            // made for each pair because setting the same span object again would move it instead
            // of adding a second range.
            for (Pair<Integer, Integer> h : highlights) {
                ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources()
                        .getColor(R.color.content_text_hl));
                sb.setSpan(fcs, h.first, h.second, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tv.setText(sb);
        }
        TextView txtCommentCount = (TextView) view.findViewById(R.id.txtCommentCount);
        txtCommentCount.setText(String.valueOf(item.commentCount));
        if (selectMode) {
            // In select mode the comment count has no click listener, so taps on it are not
            // forwarded to the item listener.
            txtCommentCount.setOnClickListener(null);
        } else {
            // Keys for setTag(int, Object) must be resource IDs, which is why string resource IDs
            // serve as keys; CommentClickListener2 reads both values back under the same keys.
            txtCommentCount.setTag(R.string.about, item);
            txtCommentCount.setTag(R.string.about_follow_us, cursor.getPosition());
            txtCommentCount.setOnClickListener(commentClickListener);
        }

        final TextView txtLikeCount = (TextView) view.findViewById(R.id.txtLikeCount);
        txtLikeCount.setText(String.valueOf(item.likeCount));
        HipuApplication hipuApp = HipuApplication.getInstance();
        // Four like icons result from night or day theme combined with liked or not liked.
        if (hipuApp.nightMode) {
            if (item.liked) {
                txtLikeCount.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.list_joke_like_h_nt, 0, 0, 0);
            } else {
                txtLikeCount.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.list_joke_like_nt, 0, 0, 0);
            }
        } else {
            if (item.liked) {
                txtLikeCount.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.list_joke_like_h, 0, 0, 0);
            } else {
                txtLikeCount.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.list_joke_like, 0, 0, 0);
            }
        }


        ImageView shareBtn = (ImageView) view.findViewById(R.id.imv_shareBtn);
        if (selectMode) {
            shareBtn.setOnClickListener(null);
        } else {
            // A new listener is made on each bind to carry this row's item, because recycled views
            // show different items.
            shareBtn.setOnClickListener(new ShareButtonClickListener(this, item));
        }
        ImageView imv_selectIcon = (ImageView) view.findViewById(R.id.imv_select_icon);
        if (selectMode) {
            imv_selectIcon.setVisibility(View.VISIBLE);
            // The check state comes from the docId key in the selected map, so a recycled view
            // shows the selection of the item now bound, not the item it held before.
            if (selectedItems.containsKey(item.docId)) {
                imv_selectIcon.setImageResource(R.drawable.checked);
            } else {
                imv_selectIcon.setImageResource(R.drawable.check);
            }
        } else {
            imv_selectIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView;
        // Night mode is read only when a view is inflated; views that already exist keep their
        // layout.
        if (HipuApplication.getInstance().nightMode) {
            itemView = inflater.inflate(R.layout.favorite_news_item_joke_night, parent, false);
        } else {
            itemView = inflater.inflate(R.layout.favorite_news_item_joke, parent, false);
        }
        return itemView;
    }
}
