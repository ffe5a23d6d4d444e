/*
 * Animation listener that acts only when the animation ends. It fixes the watched view's height at
 * the target value and asks for a new layout. Then it has the list view remove the adapter item at
 * the target position.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.wellatro.child.ui.newslist.NewsListView;

public class ExpandAnimationListener implements Animation.AnimationListener {
    final NewsListView listView;
    final View view;
    final int targetHeight;
    final int targetPosition;

    public ExpandAnimationListener(NewsListView listView, View view, int targetHeight, int targetPosition) {
        this.listView = listView;
        this.view = view;
        this.targetHeight = targetHeight;
        this.targetPosition = targetPosition;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.getLayoutParams().height = targetHeight;
        // Changing the height field alone does not resize the view; requestLayout makes the new
        // height take effect.
        view.requestLayout();
        NewsListView.removeAdapterItemOf(listView, targetPosition);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
