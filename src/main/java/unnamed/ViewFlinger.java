/*
 * Drives the fling and smooth-scroll animation of one RecyclerView frame by frame. fling and
 * smoothScrollBy reset the last positions to zero, start the ScrollerCompat from the origin and
 * post this runnable for the next animation frame. Each run reads the scroller's new position and
 * turns it into a delta from the previous frame. It offers that delta to the view, handles any
 * part that was not consumed, and posts itself again while the scroller runs and the whole delta
 * was consumed. Two flags hold back re-posting while run executes and replay one request when it
 * ends.
 */
package unnamed;

import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ScrollerCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Interpolator;

public class ViewFlinger implements Runnable {
    /**
     * Scroller position at the previous frame, reset to 0 with each new scroll because the
     * scroller always starts at (0, 0); currX - lastX is therefore the distance for this frame.
     */
    private int lastX;
    private int lastY;
    final RecyclerView recyclerView;
    private Interpolator interpolator;
    /**
     * While true, postOnAnimation only records the request instead of posting; run sets it for its
     * whole duration.
     */
    private boolean mEatRunOnAnimationRequest;
    /**
     * Marks that a post was requested while requests were held, so enableRunOnAnimationRequests
     * posts once at the end.
     */
    private boolean mReSchedulePostAnimationCallback;
    private ScrollerCompat scroller;

    @Override
    public void run() {
        this.disableRunOnAnimationRequests();
        RecyclerView.e(this.recyclerView);
        ScrollerCompat scrollerCompat = this.scroller;
        SmoothScroller smoothScroller = RecyclerView.d(this.recyclerView).r;
        // computeScrollOffset advances the scroller and returns false once it has finished; the
        // frame then skips straight to the smooth-scroller check near the end.
        if (scrollerCompat.computeScrollOffset()) {
            int currX = scrollerCompat.getCurrX();
            int currY = scrollerCompat.getCurrY();
            // Example: if the last frame ended at x = 120 and the scroller now reports 150, dx =
            // 30 and lastX becomes 150.
            int dx = currX - this.lastX;
            int dy = currY - this.lastY;
            this.lastX = currX;
            this.lastY = currY;
            int overscrollX = 0;
            int overscrollY = 0;
            int consumedX = 0;
            int consumedY = 0;
            if (RecyclerView.f(this.recyclerView) != null) {
                this.recyclerView.b();
                RecyclerView.b(this.recyclerView, true);
                if (dx != 0) {
                    consumedX = RecyclerView.d(this.recyclerView).a(dx, this.recyclerView.a,
                            this.recyclerView.f);
                    // The part of the delta that was not consumed counts as overscroll; dx = 30
                    // with 20 consumed leaves overscrollX = 10.
                    overscrollX = dx - consumedX;
                }
                if (dy != 0) {
                    consumedY = RecyclerView.d(this.recyclerView).b(dy, this.recyclerView.a,
                            this.recyclerView.f);
                    overscrollY = dy - consumedY;
                }
                if (RecyclerView.g(this.recyclerView)) {
                    // keep each holder's shadowing view aligned with its child
                    int childCount = this.recyclerView.c.b();
                    for (int index = 0; index < childCount; index++) {
                        View child = this.recyclerView.c.b(index);
                        ViewHolder holder = this.recyclerView.a(child);
                        if ((holder != null) && (holder.h != null)) {
                            View shadowingView;
                            if (holder.h != null) {
                                shadowingView = holder.h.a;
                            } else {
                                shadowingView = null;
                            }
                            if (shadowingView != null) {
                                int left = child.getLeft();
                                int top = child.getTop();
                                // The shadowing view is laid out again only when its position
                                // differs, moving it to the child's top-left corner and keeping
                                // its own width and height.
                                if ((left != shadowingView.getLeft()) || (top != shadowingView.getTop())) {
                                    shadowingView.layout(left, top, shadowingView.getWidth() + left,
                                            shadowingView.getHeight() + top);
                                }
                            }
                        }
                    }
                }
                if ((smoothScroller != null) && (!smoothScroller.b()) && (smoothScroller.c())) {
                    int itemCount = this.recyclerView.f.e();
                    // The arguments passed below, dx - overscrollX and dy - overscrollY, always
                    // equal consumedX and consumedY. When smoothScroller.d() is at or past the
                    // count, count - 1 is passed first; 10 items and a value of 12 pass 9.
                    if (itemCount == 0) {
                        smoothScroller.a();
                    } else if (smoothScroller.d() >= itemCount) {
                        itemCount--;
                        smoothScroller.a(itemCount);
                        smoothScroller.a(dx - overscrollX, dy - overscrollY);
                    } else {
                        smoothScroller.a(dx - overscrollX, dy - overscrollY);
                    }
                }
                RecyclerView.b(this.recyclerView, false);
                this.recyclerView.a(false);
            }

            // True only when nothing overscrolled; dx = 30 with consumedX = 20 makes it false,
            // which ends the animation below even if the scroller has distance left.
            boolean fullyConsumed = (dx == consumedX) && (dy == consumedY);
            if (!RecyclerView.h(this.recyclerView).isEmpty()) {
                this.recyclerView.invalidate();
            }

            // 2 is View.OVER_SCROLL_NEVER, so this call, like the one in the overscroll block,
            // runs only when overscroll is allowed.
            if (ViewCompat.getOverScrollMode(this.recyclerView) != 2) {
                RecyclerView.a(this.recyclerView, dx, dy);
            }

            if ((overscrollX != 0) || (overscrollY != 0)) {
                // The scroller's current speed is a single magnitude; each axis takes it with the
                // sign of its own overscroll, or 0 when it did not overscroll. Speed 1800 with
                // overscrollX = -10 and overscrollY = 0 gives velocityX = -1800 and velocityY = 0.
                int velocity = (int) scrollerCompat.getCurrVelocity();
                int velocityX = 0;
                if (overscrollX != currX) {
                    if (overscrollX < 0) {
                        velocityX = -velocity;
                    } else if (overscrollX > 0) {
                        velocityX = velocity;
                    } else {
                        velocityX = 0;
                    }
                }

                int velocityY = 0;
                if (overscrollY != currY) {
                    if (overscrollY < 0) {
                        velocityY = -velocity;
                    } else if (overscrollY > 0) {
                        velocityY = velocity;
                    } else {
                        velocityY = 0;
                    }
                }

                if (ViewCompat.getOverScrollMode(this.recyclerView) != 2) {
                    this.recyclerView.d(velocityX, velocityY);
                }

                // The scroller is aborted only if every axis passes one of three tests: it got a
                // velocity, its overscroll equals its position, or its final position is 0.
                if (((velocityX != 0) || (overscrollX == currX) || (scrollerCompat.getFinalX() == 0))
                        && ((velocityY != 0) || (overscrollY == currY) || (scrollerCompat.getFinalY() == 0))) {
                    scrollerCompat.abortAnimation();
                }
            }

            if ((consumedX != 0) || (consumedY != 0)) {
                RecyclerView.a(this.recyclerView, 0, 0, 0, 0);
                if (RecyclerView.i(this.recyclerView) != null) {
                    RecyclerView.i(this.recyclerView).a(this.recyclerView, consumedX, consumedY);
                }
            }

            if (!RecyclerView.j(this.recyclerView)) {
                this.recyclerView.invalidate();
            }

            // Keeps animating only while the scroller has distance left and the last delta was
            // taken in full. Otherwise 0 is passed to the same static call that fling and
            // smoothScrollBy call with 2 when they start.
            if ((!scrollerCompat.isFinished()) && fullyConsumed) {
                this.postOnAnimation();
            } else {
                RecyclerView.b(this.recyclerView, 0);
            }
        }
        // This runs even when the scroller had already finished, so a pending smooth scroller
        // still receives a zero step.
        if ((smoothScroller != null) && (smoothScroller.b())) {
            smoothScroller.a(0, 0);
        }

        // Posts once now if any request arrived while run was executing.
        this.enableRunOnAnimationRequests();
    }

    /**
     * Maps a ratio in 0..1 through a sine curve that is 0 at 0.5, negative below that point and
     * positive above it.
     */
    private float distanceInfluenceForSnapDuration(float f) {
        return (float) Math.sin((float) (0.4712389167638204 * (f - 0.5F)));
    }

    private int computeScrollDuration(int dx, int dy, int vx, int vy) {
        int absDx = Math.abs(dx);
        int absDy = Math.abs(dy);
        // The axis with the larger travel decides whether width or height is the container size,
        // and in the zero-velocity branch, which delta is used.
        boolean horizontal = absDx > absDy;
        int velocity = (int) Math.sqrt((vx * vx) + (vy * vy));
        int distance = (int) Math.sqrt((dx * dx) + (dy * dy));
        int containerSize;
        if (horizontal) {
            containerSize = this.recyclerView.getWidth();
        } else {
            containerSize = this.recyclerView.getHeight();
        }

        int halfContainerSize = containerSize / 2;
        // Distances beyond one container are clamped to a ratio of 1. A distance of 540 in a
        // 1080-pixel view gives 0.5, the sine term is 0, and influencedDistance is 540.
        float distanceRatio = Math.min(1.0F, (distance * 1.0F) / containerSize);
        float influencedDistance = (distanceInfluenceForSnapDuration(distanceRatio) * halfContainerSize) + halfContainerSize;
        int duration;
        if (velocity > 0) {
            // Continuing that example, velocity 2700 gives 540 / 2700 = 0.2, which is 200 ms,
            // times 4 = 800 ms.
            duration = 4 * Math.round(1000.0F * Math.abs(influencedDistance / velocity));
        } else {
            int absDelta;
            if (horizontal) {
                absDelta = absDx;
            } else {
                absDelta = absDy;
            }

            // With no velocity, dy = 540 in a 1080-pixel view gives (0.5 + 1) * 300 = 450 ms, and
            // one full container gives 600 ms.
            duration = (int) ((((float) absDelta / containerSize) + 1.0F) * 300.0F);
        }

        // Both branches are capped at 2000 ms, which bounds the velocity branch for very slow
        // speeds.
        return Math.min(duration, 2000);
    }

    private void disableRunOnAnimationRequests() {
        this.mReSchedulePostAnimationCallback = false;
        this.mEatRunOnAnimationRequest = true;
    }

    private void enableRunOnAnimationRequests() {
        this.mEatRunOnAnimationRequest = false;
        if (this.mReSchedulePostAnimationCallback) {
            this.postOnAnimation();
        }

    }

    void postOnAnimation() {
        // Requests made while run executes collapse into one post made when it finishes, so a
        // frame is never queued twice from inside run.
        if (this.mEatRunOnAnimationRequest) {
            this.mReSchedulePostAnimationCallback = true;
        } else {
            ViewCompat.postOnAnimation(this.recyclerView, this);
        }
    }

    public ViewFlinger(RecyclerView recyclerView) {
        super();
        this.recyclerView = recyclerView;
        // The field and the scroller start from the same interpolator value, so smoothScrollBy
        // rebuilds the scroller only when it is given a different instance.
        this.interpolator = RecyclerView.o();
        this.mEatRunOnAnimationRequest = false;
        this.mReSchedulePostAnimationCallback = false;
        this.scroller = ScrollerCompat.create(recyclerView.getContext(), RecyclerView.o());
    }

    public void fling(int velocityX, int velocityY) {
        RecyclerView.b(this.recyclerView, 2);
        this.lastY = 0;
        this.lastX = 0;
        // Starts at (0, 0) with unbounded limits on both axes, so the scroller stops only through
        // its own deceleration or an abort in run.
        this.scroller.fling(0, 0, velocityX, velocityY, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE,
                Integer.MAX_VALUE);
        this.postOnAnimation();
    }

    public void smoothScrollBy(int dx, int dy, int duration) {
        this.smoothScrollBy(dx, dy, duration, RecyclerView.o());
    }

    public void smoothScrollBy(int dx, int dy) {
        // Resolves to the four-int overload with zero velocity, so the duration comes from
        // distance alone.
        this.smoothScrollBy(dx, dy, 0, 0);
    }

    public void smoothScrollBy(int dx, int dy, int duration, Interpolator interpolator) {
        // This is a reference comparison; replacing the scroller drops any scroll still running on
        // the old one.
        if (this.interpolator != interpolator) {
            this.interpolator = interpolator;
            this.scroller = ScrollerCompat.create(this.recyclerView.getContext(), interpolator);
        }

        RecyclerView.b(this.recyclerView, 2);
        this.lastY = 0;
        this.lastX = 0;
        this.scroller.startScroll(0, 0, dx, dy, duration);
        this.postOnAnimation();
    }

    public void stop() {
        // Removes any queued frame and aborts the scroller, so a later run finds nothing left to
        // compute.
        this.recyclerView.removeCallbacks(this);
        this.scroller.abortAnimation();
    }

    public void smoothScrollBy(int dx, int dy, int vx, int vy) {
        // Derives the duration from distance and velocity, then passes it to the three-argument
        // overload.
        this.smoothScrollBy(dx, dy,
                this.computeScrollDuration(dx, dy, vx, vy));
    }
}
