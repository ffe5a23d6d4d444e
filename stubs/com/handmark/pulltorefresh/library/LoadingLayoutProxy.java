// Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library.LoadingLayoutProxy):
// the labels and text colour of PullToRefreshBase's header.
package com.handmark.pulltorefresh.library;

import android.widget.TextView;

/**
 * Drives one TextView; the library's proxy forwards each call to every loading layout it holds.
 */
public class LoadingLayoutProxy {

    private static final int SHOWING_PULL = 0;
    private static final int SHOWING_RELEASE = 1;
    private static final int SHOWING_REFRESHING = 2;

    private final TextView headerView;
    private CharSequence pullLabel = "下拉刷新";
    private CharSequence releaseLabel = "松开刷新";
    private CharSequence refreshingLabel = "正在刷新...";
    private int showing = SHOWING_PULL;

    LoadingLayoutProxy(TextView headerView) {
        this.headerView = headerView;
        headerView.setText(pullLabel);
    }

    public void setHeaderTextColor(int color) {
        headerView.setTextColor(color);
    }

    public void setPullLabel(CharSequence label) {
        pullLabel = label;
        if (showing == SHOWING_PULL) {
            headerView.setText(label);
        }
    }

    public void setReleaseLabel(CharSequence label) {
        releaseLabel = label;
        if (showing == SHOWING_RELEASE) {
            headerView.setText(label);
        }
    }

    public void setRefreshingLabel(CharSequence label) {
        refreshingLabel = label;
        if (showing == SHOWING_REFRESHING) {
            headerView.setText(label);
        }
    }

    void showPullLabel() {
        showing = SHOWING_PULL;
        headerView.setText(pullLabel);
    }

    void showReleaseLabel() {
        showing = SHOWING_RELEASE;
        headerView.setText(releaseLabel);
    }

    void showRefreshingLabel() {
        showing = SHOWING_REFRESHING;
        headerView.setText(refreshingLabel);
    }
}
