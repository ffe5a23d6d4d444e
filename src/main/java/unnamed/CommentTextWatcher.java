/*
 * Hooks the comment editor's text changes to the activity. Only the after-change event does any
 * work, so the counter is recomputed once per edit from the final text.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.wellatro.child.ui.content.AddCommentActivity;

/**
 * Updates the comment editor's counter of characters left.
 */
public class CommentTextWatcher implements TextWatcher {
    final AddCommentActivity activity;

    public CommentTextWatcher(AddCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The whole Editable is passed, so the count reflects the text as it stands after the
        // edit.
        AddCommentActivity.accessUpdateLeftCount(activity, s);
    }
}
