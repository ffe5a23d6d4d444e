package unnamed;

import android.view.View;

/**
 * Hides the "new news" tip of a news list fragment.
 */
class HideTipRunnable implements Runnable {
    final BaseNewsListFragment fragment;

    HideTipRunnable(BaseNewsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (this.fragment.headerTips != null) {
            this.fragment.headerTips.setVisibility(View.GONE);
        }
    }
}
