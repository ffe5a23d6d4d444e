/*
 * On a tap, asks the header's refresher for new recommended channels and spins the refresh icon
 * once around its centre in 300 ms. Nothing happens if no refresher is set.
 */
package unnamed;

import android.view.View;
import android.view.animation.RotateAnimation;

import com.wellatro.child.ui.explore.card.ExploreCardRecChnHeader;

public class RecChnRefreshClickListener implements View.OnClickListener {
    final ExploreCardRecChnHeader header;

    public RecChnRefreshClickListener(ExploreCardRecChnHeader header) {
        this.header = header;
    }

    @Override
    public void onClick(View view) {
        if (null != header.refresher) {
            header.refresher.refresh();

            // The pivot comes from the icon's current size, so the spin is centred only after the
            // icon has been laid out.
            float pivotY = header.refreshIcon.getHeight() / 2.0f;
            float pivotX = header.refreshIcon.getWidth() / 2.0f;
            RotateAnimation animation = new RotateAnimation(0, 360, pivotX, pivotY);
            animation.setDuration(300);
            header.refreshIcon.startAnimation(animation);
        }
    }
}
