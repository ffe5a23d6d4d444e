/*
 * Replaces Scroller's time-based animation with a distance budget. Each start method stores the
 * remaining signed distance in mTotalX, the direction in isForward and a step size. Callers then
 * poll computeScrollOffset and take nextScrollStep each frame until the budget is spent. Each step
 * is normally a tenth of what remains, with at least one pixel; after postFling a shrinking step
 * is used first. A fling stops with 250 px left, and abortAnimation zeroes the budget so polling
 * ends.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.wellatro.child.ui.widgets.HorizontalListView;

public class HorizontalScroller extends Scroller {
    private boolean isForward;
    final HorizontalListView listView;
    boolean mIsFling;
    /**
     * Only postFling sets this; while it is true, nextScrollStep uses the shrinking mStep instead
     * of the tenth-of-remaining step.
     */
    boolean mIsInterpolating;
    private int mStep;
    private int mTotalX;

    public HorizontalScroller(HorizontalListView listView, Context context, Interpolator interpolator) {
        super(context, interpolator);
        this.mIsFling = false;
        this.mIsInterpolating = false;
        this.mTotalX = 0;
        this.mStep = 25;
        this.listView = listView;
        if (Build.VERSION.SDK_INT >= 14) {
        }
    }

    // Returns the next horizontal step and consumes it from the remaining distance.
    public int nextScrollStep() {
        int res;
        // Example forward with mTotalX 1000 and no interpolation: the step is 100, leaving 900,
        // then 90 leaves 810, and so on. The max with 1 keeps the last few pixels moving, since 9
        // / 10 is 0.
        if (this.isForward) {
            res = Math.max(1, this.mTotalX / 10);
            // mStep loses a fifth each frame (50, 40, 32) and is used while it stays above the
            // tenth step and below the remainder; once either test fails, interpolation is
            // switched off for the rest of the scroll.
            if (this.mIsInterpolating) {
                if (this.mStep > res) {
                    this.mStep -= this.mStep / 5;
                    if (this.mStep < this.mTotalX) {
                        res = this.mStep;
                    } else {
                        this.mIsInterpolating = false;
                    }
                } else {
                    this.mIsInterpolating = false;
                }
            } else {
                this.mStep = res;
            }
            // Clamping to the remainder keeps mTotalX from crossing zero, so the budget ends at
            // exactly 0.
            if (res > this.mTotalX) {
                res = this.mTotalX;
            }
            this.mTotalX -= res;
        } else {
            // Mirror of the forward branch with negative values; integer division truncates toward
            // zero, so -5 / 10 is 0 and the min with -1 gives a one-pixel step.
            res = Math.min(-1, this.mTotalX / 10);
            if (this.mIsInterpolating) {
                if (this.mStep < res) {
                    this.mStep -= this.mStep / 5;
                    if (this.mStep > this.mTotalX) {
                        res = this.mStep;
                    } else {
                        this.mIsInterpolating = false;
                    }
                } else {
                    this.mIsInterpolating = false;
                }
            } else {
                this.mStep = res;
            }
            if (res < this.mTotalX) {
                res = this.mTotalX;
            }
            this.mTotalX -= res;
        }
        if (computeScrollOffset() && res == 0) {
            abortAnimation();
        }
        HorizontalListView.log(this.listView, HorizontalListView.LOG_TAG, "scroller.getScrollByX()=" + res + ",mTotalX=" + this.mTotalX + ", mStep=" + this.mStep);
        return res;
    }

    /**
     * Only v is used: it becomes the budget and sets the direction. mIsFling is cleared, so the
     * whole distance is consumed, and a nonzero mStep is kept as the first eased step; with mStep
     * 0 and v 600, the step starts at 60.
     */
    public void postFling(int start, int finish, int v, int min, int max) {
        this.mTotalX = v;
        this.isForward = this.mTotalX >= 0;
        this.mIsFling = false;
        this.mIsInterpolating = true;
        if (this.mStep == 0) {
            this.mStep = this.mTotalX / 10;
        }
        HorizontalListView.log(this.listView, HorizontalListView.LOG_TAG, "scroller.postFling(), mStep=" + this.mStep + ",mTotalX=" + this.mTotalX);
    }

    @Override
    public void abortAnimation() {
        this.mTotalX = 0;
        this.mStep = 0;
        this.mIsFling = false;
        this.mIsInterpolating = false;
        HorizontalListView.log(this.listView, HorizontalListView.LOG_TAG, "scroller.abortAnimation(), mStep=" + this.mStep + ",mTotalX=" + this.mTotalX);
    }

    // A fling stops early, leaving the last 250 px to the auto-align.
    @Override
    public boolean computeScrollOffset() {
        // Forward polling continues while more than 250 px remain in fling mode, or more than 0 px
        // otherwise; the backward branches use -250 and 0.
        if (this.isForward) {
            if (this.mIsFling) {
                if (this.mTotalX > 250) {
                    return true;
                }
                return false;
            } else if (this.mTotalX > 0) {
                return true;
            } else {
                return false;
            }
        } else if (this.mIsFling) {
            if (this.mTotalX < -250) {
                return true;
            }
            return false;
        } else if (this.mTotalX < 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sets the same state as both startScroll overloads: the budget is dx and the step is |dx| /
     * 100 + 10, signed like dx (dx -500 gives -15). Start coordinates and duration are ignored.
     */
    public void startScrollStep(int startX, int startY, int dx, int dy, int duration) {
        this.mTotalX = dx;
        this.isForward = this.mTotalX >= 0;
        this.mStep = (Math.abs(dx) / 100) + 10;
        if (!this.isForward) {
            this.mStep = -this.mStep;
        }
        this.mIsFling = false;
        this.mIsInterpolating = false;
        HorizontalListView.log(this.listView, HorizontalListView.LOG_TAG, "scroller.scroll(), mStep=" + this.mStep + ",mTotalX=" + this.mTotalX);
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        // maxX is taken as the signed distance to travel, and minX, the start point and the
        // vertical values are ignored. The step is |vx| / 100 + 10 but at least 20, so vx 3000
        // gives 40 and vx 500 gives 20.
        this.mTotalX = maxX;
        this.mStep = Math.max(20, (Math.abs(velocityX) / 100) + 10);
        this.mIsFling = true;
        this.mIsInterpolating = false;
        this.isForward = this.mTotalX >= 0;
        if (!this.isForward) {
            this.mStep = -this.mStep;
        }
        HorizontalListView.log(this.listView, HorizontalListView.LOG_TAG, "scroller.fling(), mStep=" + this.mStep + ",mTotalX=" + this.mTotalX);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        this.mTotalX = dx;
        this.isForward = this.mTotalX >= 0;
        this.mStep = (Math.abs(dx) / 100) + 10;
        if (!this.isForward) {
            this.mStep = -this.mStep;
        }
        this.mIsFling = false;
        this.mIsInterpolating = false;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        this.mTotalX = dx;
        this.isForward = this.mTotalX >= 0;
        this.mStep = (Math.abs(dx) / 100) + 10;
        if (!this.isForward) {
            this.mStep = -this.mStep;
        }
        this.mIsFling = false;
        this.mIsInterpolating = false;
    }
}
