package unnamed;

import android.view.View;

/**
 * Tap on the thumb-up button of an article's thumb row: toggles the vote (taking back a thumb
 * down), sends it and shows the new state and count at once.
 */
public class ThumbUpClickListener implements View.OnClickListener {
    final ThumbViewHolder holder;

    public ThumbUpClickListener(ThumbViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        NewsItem article = holder.article;
        if (article == null) {
            return;
        }
        // Built first, because its constructor reads the stored vote to decide whether this tap
        // takes the thumb up back.
        ThumbUpRequest request = new ThumbUpRequest(article.docId, article.sourceId, null, null);
        if (holder.thumbState == ThumbState.THUMB_DOWN) {
            // A stored thumb down makes this request a cancel, so sending it withdraws the down
            // vote.
            new ThumbDownRequest(article.docId, article.sourceId, null, null).dispatch();
            article.thumbDownCount--;
            article.thumbedDown = false;
        }
        article.liked = !request.cancel;
        article.thumbUpCount += request.cancel ? -1 : 1;
        // Stored before dispatch, so a quick second tap builds its request from the new vote.
        holder.saveVote(article.docId, request.cancel ? ThumbState.NONE : ThumbState.THUMB_UP);
        request.dispatch();
        // The counts shown come from local changes. The replies are not awaited.
        holder.updateThumbUp();
        holder.updateThumbDown();
    }
}
