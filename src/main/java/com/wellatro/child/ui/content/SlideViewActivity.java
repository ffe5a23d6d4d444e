/*
 * Sets up the image slide viewer in one of two modes: the shared news list held by AppState, or
 * the URL list carried by the launch intent. onCreate picks the adapter, the page count and a
 * start page inside that count. It then wires a ViewPager with a page-change listener and sets the
 * "n/N" text. The adapters and the listener are all given this activity, and its state is open to
 * them through the public fields and getAdapter.
 */
package com.wellatro.child.ui.content;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.HipuBaseActivity;

import java.util.List;

import unnamed.AppState;
import unnamed.SlidePageChangeListener;
import unnamed.SlidePagerAdapter;
import unnamed.SlideUrlPagerAdapter;

/**
 * Image slide viewer: the images given by the extra "image_urls" (starting at "index"), or with
 * the extra "data_source" the image items of the current news list (starting after
 * AppState.slideIndex). A "n/N" indicator shows the page; a tap on an image closes the viewer.
 */
public class SlideViewActivity extends HipuBaseActivity implements View.OnClickListener {

    public TextView pageIndicator;
    /**
     * Number of pages: the adapter's count with a data source, else the URL list's size, or 1 when
     * only a single "url" extra is given.
     */
    public int pageCount;
    public int currentPosition;
    /**
     * Starts equal to currentPosition; the page-change listener holds this activity and can move
     * it.
     */
    public int selectedPosition;
    public View loadingView;
    /**
     * First entry of imageUrls, or the "url" extra when the list is null or empty.
     */
    public String imageUrl;
    public List<String> imageUrls;
    private PagerAdapter adapter;

    /**
     * Static accessor for the private adapter, for the helper classes that hold this activity.
     */
    public static PagerAdapter getAdapter(SlideViewActivity activity) {
        return activity.adapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "uiSlideView";
        showDimOverlay = false;
        setContentView(R.layout.slide_view_layout);
        pageIndicator = (TextView) findViewById(R.id.pageIndicator);
        loadingView = findViewById(R.id.loading);
        ViewPager pager = (ViewPager) findViewById(R.id.viewPager);
        Intent intent = getIntent();
        // Both the flag and a non-null shared data source are needed; if either is missing, the
        // URL mode below is used.
        if (intent.getBooleanExtra("data_source", false) && AppState.getInstance().currentDataSource != null) {
            SlidePagerAdapter pages = new SlidePagerAdapter(this, AppState.getInstance().currentDataSource);
            adapter = pages;
            pageCount = pages.getCount();
            // Starts one past AppState.slideIndex: slideIndex 4 opens page 5, and slideIndex -1
            // (or less) opens page 0.
            currentPosition = Math.max(0, AppState.getInstance().slideIndex + 1);
        } else {
            imageUrls = intent.getStringArrayListExtra("image_urls");
            imageUrl = imageUrls != null && !imageUrls.isEmpty() ? imageUrls.get(0) : intent.getStringExtra("url");
            // With a list of 3 URLs, pageCount is 3; with no list, the single "url" extra counts
            // as 1 page, even if that extra is absent.
            pageCount = imageUrls != null && !imageUrls.isEmpty() ? imageUrls.size() : 1;
            adapter = new SlideUrlPagerAdapter(this);
            currentPosition = intent.getIntExtra("index", 0);
        }
        // A start page past the end falls back to the first page: index 5 with 3 pages opens page
        // 0.
        if (currentPosition >= pageCount) {
            currentPosition = 0;
        }
        selectedPosition = currentPosition;
        loadingView.setVisibility(View.GONE);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new SlidePageChangeListener(this));
        pager.setCurrentItem(currentPosition);
        // The indicator is 1-based, so position 0 of 3 pages shows "1/3".
        pageIndicator.setText(String.format("%d/%d", currentPosition + 1, pageCount));
    }

    /** A tap on an image closes the viewer. */
    @Override
    public void onClick(View v) {
        finish();
        // Called right after finish so the closing uses a fade-out and no enter animation (0).
        overridePendingTransition(0, R.anim.fade_out);
    }
}
