/*
 * Base for cursor adapters whose rows support multi-selection by document id and highlighting of
 * search words. The selection is a key set held in a HashMap and changed by toggleSelection,
 * toggleAll and clearSelection; subclasses draw a row's state in onSelectionChanged and map
 * positions to items in getItemAt. Setting a keyword splits it into words, and findHighlights
 * turns those words into sorted, merged character ranges of a text for the subclass to mark.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.CursorAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public abstract class HighlightCursorAdapter extends CursorAdapter {

    /**
     * Keys are document ids; this class only stores null values, so only the key set matters.
     */
    protected HashMap<String, Object> selectedItems = new HashMap<String, Object>();
    protected ItemActionListener listener;
    protected boolean selectMode;
    protected String keyword;
    /**
     * Starts empty, so findHighlights returns no ranges before any keyword is set.
     */
    protected List<String> keywords = Collections.emptyList();

    public HighlightCursorAdapter(Context context, Cursor c) {
        super(context, c, false);
    }

    protected abstract void onSelectionChanged(View view, boolean selected);

    protected abstract void refreshItems();

    public abstract NewsItem getItemAt(int pos);

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    	// keyword keeps the raw text, while keywords holds its split, non-empty words.
    	keywords = splitKeywords(keyword);
    }

    public void toggleSelection(String docId, View view) {
        // The view is passed on so the subclass can redraw just that row without a full refresh.
        if (selectedItems.containsKey(docId)) {
            selectedItems.remove(docId);
            onSelectionChanged(view, false);
        } else {
            selectedItems.put(docId, null);
            onSelectionChanged(view, true);
        }
    }

    public void setSelectMode(boolean selectMode) {
        // Redraws only when the mode actually changes; the selection is kept either way.
        if (this.selectMode != selectMode) {
            this.selectMode = selectMode;
            this.notifyDataSetChanged();
        }
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    public void updateKeyword(String keyword) {
        // Unlike setKeyword alone, this also makes the subclass refresh its items.
        this.setKeyword(keyword);
        this.refreshItems();
    }


    protected List<String> splitKeywords(String keyword) {
        if (keyword != null && !keyword.equals("")) {
            // Splits on single spaces; runs of spaces produce empty pieces, which are dropped, so
            // "a  b " gives [a, b].
            String[] words = TextUtils.split(keyword, " ");
            List<String> keywords = new ArrayList<String>();
            for (String word : words) {
                word = word.trim();
                if (!word.equals("")) {
                    keywords.add(word);
                }
            }
            return keywords;
        } else {
            return Collections.emptyList();
        }
    }

    public void clearSelection() {
        // Only clears the ids and does not call notifyDataSetChanged, unlike toggleAll, so callers
        // must redraw themselves.
        selectedItems.clear();
    }

    /** Selects every row, or none when every row is selected already, and redraws. */
    public void toggleAll() {
        // If the counts match, all is true, the loop never runs and the selection ends up empty;
        // with 3 rows and 1 selected, all 3 ids end up selected.
        boolean all = selectedItems.size() == getCount();
        selectedItems.clear();
        for (int i = 0; !all && i < getCount(); i++) {
            selectedItems.put(getItemAt(i).docId, null);
        }
        notifyDataSetChanged();
    }

    public List<String> getSelectedItems() {
        // Returns a new list in HashMap key order, not row order; changing the list does not
        // change the selection.
        List<String> dataList = new ArrayList<String>();
        for (String id: selectedItems.keySet()) {
            dataList.add(id);
        }

        return dataList;
    }

    protected List<Pair<Integer, Integer>> findHighlights(String data) {
    	List<Pair<Integer, Integer>> positionList = new ArrayList<Pair<Integer, Integer>>();
        for(String keyword: keywords) {
        	// Each word adds at most its first occurrence, and the match is case-sensitive.
        	int start = data.indexOf(keyword);
        	if(start == -1) continue;
        	
        	Pair<Integer, Integer> position = new Pair<Integer, Integer>(start, start + keyword.length());
        	
        	// Calculate where the new highlight should be inserted.
        	int insertIndex = 0;
        	// Counts the ranges that start at or before the new one, which keeps the list sorted
        	// by start.
        	for(Pair<Integer, Integer> exists: positionList) {
        		if(exists.first <= position.first) {
        			insertIndex ++;
        		} else {
        			break;
        		}
        	}
        	
        	// Insert the position to the list.
        	positionList.add(insertIndex, position);
        	
        	// Combine the new highlights to previous ones if overlapped.
        	boolean combined = true;
        	// Ranges are half-open [start, end). Merging repeats until the new range overlaps
        	// neither neighbour, because a widened range may now reach further ones. Example: in
        	// "abcdef", the words "bcd" then "cde" give (1,4) then (2,5); (2,5) lands after (1,4),
        	// overlaps since 2 < 4, and the two become (1,5).
        	while(combined) {
        		combined = false;
        		if(insertIndex > 0) {
        			Pair<Integer, Integer> prev = positionList.get(insertIndex - 1);
        			Pair<Integer, Integer> next = positionList.get(insertIndex);
        			// The strict comparison keeps touching ranges such as (0,3) and (3,5)
        			// separate.
        			if(next.first < prev.second) {
        				// Keeps the later end, so a range nested inside another adds nothing.
        				Pair<Integer, Integer> combine = new Pair<Integer, Integer>(prev.first, prev.second > next.second ? prev.second : next.second);
        				positionList.set(insertIndex - 1, combine);
        				positionList.remove(insertIndex);
        				insertIndex --;
        				combined = true;
        			}
        		}
        		
        		// Combine the new highlights to next ones if overlapped.
        		if(insertIndex < positionList.size() - 1) {
        			Pair<Integer, Integer> next = positionList.get(insertIndex + 1);
        			Pair<Integer, Integer> current = positionList.get(insertIndex);
        			// The same strict test toward the following range: a range ending exactly
        			// where the next one starts is not merged.
        			if(current.second > next.first) {
        				Pair<Integer, Integer> combine = new Pair<Integer, Integer>(current.first, current.second > next.second ? current.second : next.second);
        				positionList.set(insertIndex, combine);
        				positionList.remove(insertIndex + 1);
        				combined = true;
        			}
        		}
        	}
        }
        
        return positionList;
    }
}
