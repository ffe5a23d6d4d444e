package unnamed;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;

import java.util.LinkedList;

/**
 * The adapter to show the recommended words.
 *
 */
public class RecommendWordAdapter extends BaseAdapter {
    /**
     * The request callback to get the related word list.
     */
    private RequestCallback2 requestCallback;
    /**
     * The query keyword for the related word list.
     */
    private String query;
    /**
     * The keyword of a hot topic which has been proposed.
     */
    private String hotWord;
    /**
     * Indicate where the hot word is from.
     */
    private boolean fromNavigator;
    /**
     * The event listener which will be notice when clicking a word item.
     * The view is supposed to set within this adapter, but it is necessary to consider the position.
     */
    private View.OnClickListener wordClickListener;
    /**
     * The adapter must layout before getting the count of the line.
     * Layouting will calculate the position of all words and change the count of lines.
     */
    private boolean linesLaidOut = false;
    /**
     * The count of the line will be arranged by layout operation.
     */
    private int lineCount = 0;
    /**
     * The maximum available width of the ListView. The value is set to make the adapter work without parent view.
     * The value will be recalculated from the display metrics when laying out.
     */
    private int availableWidth = 320;
    /**
     * The margin between the item and the side of the list.
     */
    private int sideMargin = 15;
    /**
     * The free space between the item and the item.
     */
    private int wordGap = 10;
    /**
     * The padding from both side of a word to the background.
     */
    private int itemPadding = 15;
    /**
     * The size of the text of a word.
     */
    private float textSize = 14;
    /**
     * The density variable used in the calculation of the layout.
     */
    private DisplayMetrics displayMetrics = null;
    /**
     * The Channel item array to show in the list view. It will be the result of the middle processing.
     */
    private LinkedList<Channel> words = new LinkedList<Channel>();
    /**
     * The line array to show in the list view.
     *
     */
    private LinkedList<WordLine> lines = new LinkedList<WordLine>();

    /**
     * The constructor which is to fetch the related word list.<br>
     * The fetched words will be shown to user; if the hot word (if any) is not among them,<br>
     * it will be put at top of this list.
     *
     * @param query Query keyword to fetch the related word list.
     * @param hotWord Current hot word which will be put on top if it is not among the fetched words.
     * @param fromNavigator Indicate where the hot word is from.
     */
    public RecommendWordAdapter(String query, String hotWord, boolean fromNavigator) {
        // The callback is made before loadWords so the request can report back to this adapter.
        requestCallback = new WordRequestCallback(this);
        this.query = query;
        this.hotWord = hotWord;
        this.fromNavigator = fromNavigator;
        // The request starts in the constructor; words stay empty until applyResponse runs.
        loadWords();
    }

    /**
     * Calculate the width of a word by specifying the word and whether it has prepended tag.
     *
     * @param word Word to be measured.
     * @param hasIcon Whether a tag icon is prepended.
     * @return Width of the word.
     */
    private int measureWidth(String word, boolean hasIcon) {
        // Needs displayMetrics, so this may only run after resetLayout or getView has set it.
        Paint p = new Paint();
        p.setTextSize(textSize * displayMetrics.scaledDensity);
        Rect bound = new Rect();
        p.getTextBounds(word, 0, word.length(), bound);
        // A tagged word gets half of 18 dp extra for its icon, e.g. 18 pixels at density 2.0.
        return bound.width() + (hasIcon ? (int)(18 * displayMetrics.density)/2 : 0);
    }

    /**
     * This function reloads the display metrics, recalculates the margins, gaps and paddings<br>
     * and lays out all lines again.
     */
    private void resetLayout() {
        // Lines are rebuilt from scratch; box indexes point into words, which must not change
        // until the next layout.
        lines.clear();

        displayMetrics = HipuApplication.getInstance().getDisplayMetrics();
        sideMargin = (int)(20 * displayMetrics.scaledDensity);
        wordGap = (int)(14 * displayMetrics.scaledDensity);
        itemPadding = (int)(10 * displayMetrics.scaledDensity);
        // Usable width is the screen width minus both side margins, e.g. 1080 - 2*40 = 1000 at
        // scaled density 2.0.
        availableWidth = displayMetrics.widthPixels - sideMargin * 2;

        textSize = 14;
        layoutLines();
    }

    /**
     * The function that calculate the position of every word based on the true width of each line.<br>
     * The padding of each word will be calculated through dividing the rest of the line width into parts.<br>
     * It also sums up the width of the line.
     *
     * @param line Reference to a specific line.
     * @param wasted The rest of the line width.
     */
    private void layoutLine(WordLine line, int wasted) {
        int width = 0;
        // A line that exactly fills the width keeps its default paddings.
        if ( 0 == wasted ) {
            // perfect fit, do nothing
            return;
        }
        // calculate the extra space per word
        int inc = wasted / (line.count * 2);
        // The leftover space is split evenly over both sides of each word, e.g. 25 over 2 words
        // gives 6 per side, and the remainder of 1 goes to the last word.
        int w = inc + itemPadding;
        int offset = 0;
        WordBox b = null;

        // apply it to each word
        int j = 0;
        for (; j < line.boxes.size(); j++) {
            b = line.boxes.get(j);
            // reset the position
            b.left = offset;
            b.leftPadding = w;
            b.rightPadding = w;
            b.right = offset + b.leftPadding * 2 + b.textWidth;
            offset = b.right + wordGap;
            // reset the whole width of the word box
            b.totalWidth = b.textWidth + b.leftPadding + b.rightPadding;
        }

        // note the remainder with the last word
        int rem = wasted - (inc * line.count * 2);
        // b is null only when the line has no boxes.
        if (null != b) {
            b.leftPadding += rem / 2;
            b.rightPadding += rem - (rem / 2);
            b.right += rem;
            // reset the whole width of the word box after the width changed
            b.totalWidth = b.textWidth + b.leftPadding + b.rightPadding;
        }

        // sum up the width of this whole line
        for (j = 0; j < line.count; j++) {
            width += line.boxes.get(j).totalWidth;
            if(j < line.count - 1){
                width += wordGap;
            }
        }
    }

    /**
     * This function will check the cached search channel list.
     * It will choose the right source of channel, process it and show it in the list.
     * @param request The word list request which has been made.
     */
    void applyResponse(ChannelListRequest request) {
        LinkedList<Channel> channelList = null;
        // A failed or invalid response, or an empty list, falls back to the cached channel list;
        // only a non-empty list replaces the cache.
        if(request.getResult().isSuccess() && request.getApiResult().isValid()){
            channelList = request.getChannels();
            if ((channelList != null) && (channelList.size() > 0)) {
                AppState.getInstance().searchChannels = channelList;
            } else {
                channelList = AppState.getInstance().searchChannels;
            }
        } else {
            channelList = AppState.getInstance().searchChannels;
        }
        boolean needsDefaultWord = true;
        // With no channels at all, words keeps its previous contents and only the hot word may be
        // added.
        if ((channelList == null) || channelList.isEmpty()) {
            // fall to default search
        } else {
            words.clear();
            // count how many words added
            int count = 0;
            for (int i = 0; i < channelList.size() ; i++) {
                // At most 12 words are taken, matching the request limit.
                if(count >= 12){
                    break;
                }
                Channel channelItem = channelList.get(i);
                // A fetched word equal to the hot word is tagged hot unless it already has a tag,
                // and the hot word is then not added again.
                if (channelItem.name != null && channelItem.name.equals(hotWord)) {
                    if(TextUtils.isEmpty(channelItem.tag)){
                        channelItem.tag = "hot";
                    }
                    needsDefaultWord = false;
                }
                words.add(channelItem);
                count ++;
            }
        }
        // A hot word not in the list is added first, even if that makes 13 words.
        if (needsDefaultWord && !TextUtils.isEmpty(hotWord)) {
            // the hot word is not in the word list, put it on top of this list
            Channel channelItem = new Channel();
            channelItem.name = hotWord;
            channelItem.tag = "hot";
            words.add(0, channelItem);
        }
        // reset the layout variable, try to layout from the beginning next time this adapter will be used
        notifyDataSetChanged();
    }

    /**
     * This function calculate the width of each word and the width of the whole line.<br>
     * It will break a line and try to open a new one if the limit of a line is met.
     */
    private void layoutLines() {
        int space = 0;
        int remain = 0;
        WordLine line = null;
        boolean newLine = true;
        // Words are packed greedily: each line takes words while they fit, plus at most one that
        // overflows by under 30 pixels.
        for (int i = 0; i < words.size(); i++) {
            if (newLine) {
                // begin to add new line
                line = new WordLine(this);
                lines.add(line);
                space = 0;
                newLine = false;
            }
            // test if this word will break the line
            WordBox b = new WordBox(this);
            b.index = i;
            b.textWidth = measureWidth(words.get(i).name, words.get(i).tag != null);
            b.leftPadding = b.rightPadding = itemPadding;
            // add width of this word and the gap
            b.totalWidth = b.textWidth + b.leftPadding + b.rightPadding;
            space += b.totalWidth + wordGap;
            // The first word on a line adds no leading gap.
            if(line.count < 1){
                space = b.totalWidth;
            }
            remain = availableWidth - space;
            if(remain >= 0){
                // add into list of this line
                line.boxes.add(b);
                line.count++;
                if(line.count == 1){
                    line.first = b.index;
                }
                if(line.count == 1){
                    // first word of the line
                    space = b.totalWidth;
                }
                continue;
            }
            // The slight overflow is passed on as a negative remainder, so layoutLine shrinks the
            // paddings to fit.
            if((remain < 0) && (remain > -30)){
                // has break a line, but it is a pretty fit, considered as an ending
                // add into list of this line
                line.boxes.add(b);
                line.count++;
                if(line.count == 1){
                    line.first = b.index;
                }
                // adjust the layout of this line
                layoutLine(line, remain);
                newLine = true;
                continue;
            }
            // A word wider than the whole line gets a line to itself, left at its natural width.
            if ( b.totalWidth > availableWidth && line.count == 0 ) {
                line.count++;
                line.boxes.add(b);
                if(line.count == 1){
                    line.first = b.index;
                }
                newLine = true;
            }else{
                // The word does not fit; the line is finished with the space it left free and i--
                // retries the same word on a new line.
                layoutLine(line, availableWidth - space + b.totalWidth + wordGap);
                i--;
                newLine = true;
            }
        }

        lineCount = lines.size();
    }

    /**
     * This function will initiate the request to get the word list from server.
     */
    private void loadWords() {
        String sourceView = fromNavigator? "navigator_search":"search";
        final ChannelListRequest request = new ChannelListRequest(requestCallback, 0, sourceView, query);
        // Limit 12 matches the cap in applyResponse.
        request.setLimit(12);
        request.dispatch();
    }

    /**
     * Set the event listener which will be notice when clicking a word item.<br>
     * The view is supposed to set within this adapter, but it is necessary to consider the position.
     *
     * @param l The listener to map with all the items in this adapter.
     */
    public void setWordClickListener(View.OnClickListener l) {
        wordClickListener = l;
    }

    @Override
    public int getCount() {
        // Layout runs lazily on the first getCount after a data change.
        if (!linesLaidOut) {
            resetLayout();
            linesLaidOut = true;
        }

        return lineCount;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Implementation to get the view to be shown at a specific list position.
     *
     * @param position Position of the view in the list.
     * @param convertView {@link View} instance.
     * @param parent Parent view.
     * @return A reference to the view to be shown.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Sets metrics if getView runs before any layout; these gap and padding values differ from
        // resetLayout's, and resetLayout overwrites them.
        if (displayMetrics == null) {
            displayMetrics = HipuApplication.getInstance().getDisplayMetrics();
            sideMargin = (int)(20 * displayMetrics.scaledDensity);
            wordGap = (int)(displayMetrics.scaledDensity * 10);
            itemPadding = (int)(displayMetrics.scaledDensity * 10);
        }

        LinearLayout container = null;
        //find the layout inflater
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        //if view does not need to inflate new
        if (convertView != null) {
            //get the container
            container = (LinearLayout)convertView;
            //remove all view inside the view group
            container.removeAllViews();
        } else {
            //inflate the view
            container = (LinearLayout)inflater.inflate(R.layout.recommend_word_line, parent, false);
        }

        // Expects getCount to have run first so lines matches this position.
        WordLine lineData = lines.get(position);
        // no line data at this position
        if (null == lineData) {
            return null;
        }

        for (int i = 0; i < lineData.count; i++) {
            // get the box that stores layout information
            WordBox box = lineData.boxes.get(i);
            // inflate the word view
            TextView label = (TextView)inflater.inflate(R.layout.recommend_word_item, container, false);
            // get the word shown in this box
            Channel item = words.get(box.index);
            // set the text of the word to the item view
            if("hot".equals(item.tag)){
                label.setTextColor(0xFFEF522E);
                Spannable textWithIcon = new SpannableString("  " + item.name);
                ImageSpan imageSpan = new ImageSpan(parent.getContext(), R.drawable.explore_hot_icon, ImageSpan.ALIGN_BASELINE);
                // The image replaces only the first of the two leading spaces, leaving one space
                // before the word.
                textWithIcon.setSpan(imageSpan, 0, "  ".length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                label.setText(textWithIcon);
            } else if ("recommend".equals(item.tag)){
                label.setTextColor(0xFF129AEE);
                Spannable textWithIcon = new SpannableString("  " + item.name);
                ImageSpan imageSpan = new ImageSpan(parent.getContext(), R.drawable.explore_recommend_icon, ImageSpan.ALIGN_BASELINE);
                textWithIcon.setSpan(imageSpan, 0, "  ".length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                label.setText(textWithIcon);
            } else {
                label.setText(item.name);
            }
            // set the layout parameter so that the view will be laid out accordingly
            ViewGroup.LayoutParams wordViewParam = label.getLayoutParams();
            wordViewParam.width = box.totalWidth;
            label.setLayoutParams(wordViewParam);
            label.setTag(words.get(box.index));

            // In night mode this color replaces the hot or recommend color set above.
            if (HipuApplication.getInstance().nightMode) {
                label.setTextColor(HipuApplication.getInstance().getResources()
                        .getColor(R.color.topbar_text_nt));
                label.setBackgroundResource(R.drawable.selector_recommend_tag_bg_nt);
            }

            // add the view to the line container so that the size of the container will be affected
            container.addView(label);
            // forward clicks on the word
            label.setOnClickListener(wordClickListener);
        }

        return container;
    }

    @Override
    public void notifyDataSetChanged() {
        // Marks the lines stale before the list asks for the count again.
        linesLaidOut = false;
        super.notifyDataSetChanged();
    }
}
