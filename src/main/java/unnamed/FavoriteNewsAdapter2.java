/*
 * Binds favourite articles from a cursor into list rows, highlights search keywords in titles, and
 * supports a multi-select mode. The constructor installs a filter query provider, and refreshItems
 * reloads the cursor through DocumentStore.searchDocs with the current keyword. bindView parses
 * each row into an Article and fills the title, time, comment and like counts, source, thumbnail
 * and select icon. The keyword, keywords, selectMode and selectedItems state comes from
 * HighlightCursorAdapter and is shared with it. newView picks the night or day row layout when a
 * row is inflated.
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
import com.wellatro.child.image.YdNetworkImageView;

import java.util.List;

public class FavoriteNewsAdapter2 extends HighlightCursorAdapter {

    public FavoriteNewsAdapter2(Context context, Cursor c) {
        super(context, c);
        // This is the same value 1 that refreshItems passes to DocumentStore.searchDocs. Changing
        // one without the other makes filtering and refreshing query different document sets.
        setFilterQueryProvider(new FavoriteFilterQueryProvider(this, 1));
    }

    @Override
    public Article getItemAt(int pos) {
        // getItem moves the adapter's cursor to pos and returns that cursor, so the Article is
        // parsed from the row at pos.
        Cursor cursor = (Cursor) getItem(pos);
        return DocumentStore.fromCursor(cursor);
    }

    @Override
    protected void refreshItems() {
        // Re-queries with the current keyword and swaps in the new cursor. changeCursor closes the
        // old cursor, so no caller may keep using it.
        Cursor cursor = DocumentStore.searchDocs(keyword, 1);
        changeCursor(cursor);
    }

    @Override
    protected void onSelectionChanged(View view, boolean selected) {
        // Updates only the check icon of one row. It uses the same checked and check drawables as
        // the select block in bindView, so toggling a row and rebinding it agree.
        if (selected) {
            ((ImageView) view.findViewById(R.id.imv_select_icon)).setImageResource(R.drawable.checked);
        } else {
            ((ImageView) view.findViewById(R.id.imv_select_icon)).setImageResource(R.drawable.check);
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        Article doc = DocumentStore.fromCursor(cursor);
        // A row that yields no Article leaves the recycled view exactly as it was.
        if (doc != null) {
            // Title
            TextView attr = (TextView) view.findViewById(R.id.news_title);
            // With no keywords the plain title is shown. Otherwise each (first, second) pair from
            // findHighlights gets its own colour span; for example, a pair (0, 3) colours the
            // first three characters.
            if (keywords.isEmpty()) {
                attr.setText(doc.title);
            } else {
                SpannableStringBuilder builder = new SpannableStringBuilder(doc.title);
                List<Pair<Integer, Integer>> highlights = findHighlights(doc.title);
                for (Pair<Integer, Integer> range: highlights) {
                    // A new span object is created for each range, because setting the same span
                    // object again moves it rather than adding a second one. EXCLUSIVE_EXCLUSIVE
                    // stops the colour from spreading to text inserted at either edge.
                    builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.content_text_hl)),
                            range.first, range.second, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                attr.setText(builder);
            }

            // Datetime
            attr = (TextView) view.findViewById(R.id.news_time);
            // AppState's serverTime is passed as the reference time for formatting the article
            // date.
            attr.setText(TimeUtil.format(doc.date, context, AppState.getInstance().serverTime
));
            // Comment Count
            attr = (TextView) view.findViewById(R.id.txtCommentCount);
            // The count appears only above 1, so an article with 0 or 1 comment shows no count.
            if (doc.commentCount > 1) {
                attr.setText(String.valueOf(doc.commentCount));
                attr.setVisibility(View.VISIBLE);
            } else {
                attr.setVisibility(View.GONE);
            }
            // Like Count
            attr = (TextView) view.findViewById(R.id.txtLikeCount);
            // Likes are shown from 1 upward, or at 0 when the user has liked the article. The icon
            // checks the liked state first, then night mode, and otherwise uses the normal icon.
            if (doc.likeCount >= 1 || doc.liked) {
                attr.setVisibility(View.VISIBLE);
                attr.setText(String.valueOf(doc.likeCount));
                if (doc.liked) {
                    attr.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_like_small_h, 0, 0, 0);
                } else if (HipuApplication.getInstance().nightMode) {
                    attr.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_like_small_nt, 0, 0, 0);
                } else {
                    attr.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_like_small, 0, 0, 0);
                }
            } else {
                attr.setVisibility(View.GONE);
            }
            // Source
            attr = (TextView) view.findViewById(R.id.news_source);
            attr.setText(doc.source);
            // Image
            View container = view.findViewById(R.id.news_image_frame);
            YdNetworkImageView img = (YdNetworkImageView) view.findViewById(R.id.news_image);
            // No Wi-Fi, or display type 0 or 10, hides the whole image frame. Type 20 shows the
            // frame, the list_video_empty default and video_tag. Any other type hides video_tag
            // and shows the frame only when imageUrl is non-null.
            if (!NetworkUtil.isWifiAvailable() || doc.displayType == 0 || doc.displayType == 10) {
                container.setVisibility(View.GONE);

            } else if (doc.displayType == 20) {
                container.setVisibility(View.VISIBLE);
                img.setDefaultImageResId(R.drawable.list_video_empty);
                if (doc.imageUrl != null) {
                    img.setImageUrl(doc.imageUrl, 3, false);
                } else {
                    img.setImageResource(R.drawable.list_video_empty);
                }
                view.findViewById(R.id.video_tag).setVisibility(View.VISIBLE);

            } else {
                view.findViewById(R.id.video_tag).setVisibility(View.GONE);
                if (doc.imageUrl != null) {
                    container.setVisibility(View.VISIBLE);
                    img.setImageUrl(doc.imageUrl, 3, false);
                } else {
                    container.setVisibility(View.GONE);
                }
            }
            // Select.
            ImageView imv_select = (ImageView) view.findViewById(R.id.imv_select_icon);
            // Select icons appear only in select mode; an icon is checked when the article's docId
            // is a key of selectedItems.
            if (selectMode) {
                imv_select.setVisibility(View.VISIBLE);
                if (selectedItems.containsKey(doc.docId)) {
                    imv_select.setImageResource(R.drawable.checked);
                } else {
                    imv_select.setImageResource(R.drawable.check);
                }
            } else {
                imv_select.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is fixed when the row is inflated. A recycled row keeps the day or night
        // layout it was created with, and bindView does not swap it.
        int resId = HipuApplication.getInstance().nightMode ? R.layout.favorite_news_item_layout_night :
                R.layout.favorite_news_item_layout;
        return inflater.inflate(resId, viewGroup, false);
    }
}
