package unnamed;

import android.view.View;

/**
 * Tap on the thumb-down button of an article's thumb row: toggles the vote (taking back a thumb
 * up), sends it and shows the new state and count at once.
 */
public class ThumbDownClickListener implements View.OnClickListener {
    final ThumbViewHolder holder;

    public ThumbDownClickListener(ThumbViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        NewsItem article = holder.article;
        if (article == null) {
            return;
        }
        // Built first, because its constructor reads the stored vote to decide whether this tap
        // takes the thumb down back.
        ThumbDownRequest request = new ThumbDownRequest(article.docId, article.sourceId, null, null);
        if (holder.thumbState == ThumbState.THUMB_UP) {
            // A stored thumb up makes this request a cancel, so sending it withdraws the up vote.
            new ThumbUpRequest(article.docId, article.sourceId, null, null).dispatch();
            article.thumbUpCount--;
            article.liked = false;
        }
        article.thumbedDown = !request.cancel;
        article.thumbDownCount += request.cancel ? -1 : 1;
        // Stored before dispatch, so a quick second tap builds its request from the new vote.
        holder.saveVote(article.docId, request.cancel ? ThumbState.NONE : ThumbState.THUMB_DOWN);
        request.dispatch();
        // The counts shown come from local changes. The replies are not awaited.
        holder.updateThumbUp();
        holder.updateThumbDown();
    }
}
