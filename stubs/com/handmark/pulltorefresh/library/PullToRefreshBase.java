// Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library.PullToRefreshBase): a
// vertical layout holding a text header above a refreshable view. Pulling down while the view is at its
// top grows the header; releasing it past its full height starts a refresh and calls the refresh
// listener; onRefreshComplete hides the header again.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * DISABLED turns pulling off; PULL_FROM_START refreshes on a pull down from the top.
     */
    public enum Mode {
        /**
         * The library also has PULL_FROM_END, BOTH and MANUAL_REFRESH_ONLY, which this stub lacks.
         */
        DISABLED, PULL_FROM_START
    }

    /**
     * The header shows its labels only; there is one style.
     */
    public enum AnimationStyle {
        ROTATE
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int STATE_RESET = 0;
    private static final int STATE_PULLING = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;

    /**
     * The header grows by half the finger's travel.
     */
    private static final float FRICTION = 2.0f;
    private static final int HEADER_HEIGHT_DP = 56;

    private Mode mode = Mode.PULL_FROM_START;
    private T refreshableView;
    private TextView headerView;
    private LoadingLayoutProxy loadingLayoutProxy;
    private OnRefreshListener<T> onRefreshListener;
    private int state = STATE_RESET;
    private int headerFullHeight;
    private int touchSlop;
    private boolean beingDragged;
    private float startX;
    private float startY;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        this.mode = mode;
        init(context, null);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle style) {
        // The style argument is ignored; in the library it picks the header's animation.
        this(context, mode);
    }

    /**
     * Creates the view that scrolls and refreshes. It runs from the constructor, before the
     * subclass's own fields are set.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerFullHeight = (int) (HEADER_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);

        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        loadingLayoutProxy = new LoadingLayoutProxy(headerView);
        addView(headerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public boolean isRefreshing() {
        return state == STATE_REFRESHING;
    }

    /**
     * Shows the refreshing header without calling the refresh listener: the caller has started
     * the load itself and ends it with onRefreshComplete.
     */
    public void setRefreshing() {
        // The library's setRefreshing also calls the refresh listener once the header has scrolled
        // in; this one never does.
        if (!isRefreshing()) {
            state = STATE_REFRESHING;
            onRefreshing(true);
        }
    }

    public void onRefreshComplete() {
        if (isRefreshing()) {
            state = STATE_RESET;
            onReset();
        }
    }

    public LoadingLayoutProxy getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, false);
    }

    /**
     * There is only the header at the start, so both arguments give its labels.
     */
    public LoadingLayoutProxy getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        // Both arguments are ignored; the library builds a new proxy over the chosen layouts on
        // each call.
        return loadingLayoutProxy;
    }

    /**
     * True when the refreshable view shows its top, so a pull down refreshes instead of scrolling.
     */
    protected boolean isReadyForPullStart() {
        // The library leaves this abstract for each subclass; this default only asks whether the
        // view can scroll up.
        return !refreshableView.canScrollVertically(-1);
    }

    /**
     * The header shows the refreshing label at its full height. doScroll is true when the header
     * was hidden (setRefreshing) and false when a pull already shows it.
     */
    protected void onRefreshing(boolean doScroll) {
        loadingLayoutProxy.showRefreshingLabel();
        setHeaderHeight(headerFullHeight);
    }

    protected void onReleaseToRefresh() {
        loadingLayoutProxy.showReleaseLabel();
    }

    protected void onReset() {
        beingDragged = false;
        loadingLayoutProxy.showPullLabel();
        setHeaderHeight(0);
    }

    private boolean canPull() {
        return mode != Mode.DISABLED && !isRefreshing();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!canPull()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                beingDragged = false;
                startX = event.getX();
                startY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    checkPullStart(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
            default:
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canPull()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when the refreshable view does not take the touch.
                startX = event.getX();
                startY = event.getY();
                return isReadyForPullStart();
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    checkPullStart(event);
                }
                if (beingDragged) {
                    pull(event.getY() - startY);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    if (state == STATE_RELEASE_TO_REFRESH) {
                        state = STATE_REFRESHING;
                        onRefreshing(false);
                        if (onRefreshListener != null) {
                            onRefreshListener.onRefresh(this);
                        }
                    } else {
                        state = STATE_RESET;
                        onReset();
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * A pull starts with a downward move past the touch slop while the view shows its top. Until the
     * view reaches its top, the start point follows the finger.
     */
    private void checkPullStart(MotionEvent event) {
        if (!isReadyForPullStart()) {
            startX = event.getX();
            startY = event.getY();
            return;
        }
        float dy = event.getY() - startY;
        float dx = Math.abs(event.getX() - startX);
        if (dy > touchSlop && dy > dx) {
            beingDragged = true;
            startY = event.getY();
        }
    }

    private void pull(float distance) {
        int height = Math.max(0, Math.round(distance / FRICTION));
        setHeaderHeight(height);
        if (height >= headerFullHeight) {
            if (state != STATE_RELEASE_TO_REFRESH) {
                state = STATE_RELEASE_TO_REFRESH;
                onReleaseToRefresh();
            }
        } else if (state != STATE_PULLING) {
            state = STATE_PULLING;
            loadingLayoutProxy.showPullLabel();
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = headerView.getLayoutParams();
        if (params.height != height) {
            params.height = height;
            headerView.setLayoutParams(params);
        }
    }
}
