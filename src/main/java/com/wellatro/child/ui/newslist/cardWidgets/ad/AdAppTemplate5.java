/*
 * App ad card with an icon, name, summary, count text and download button. bindViews adds its
 * lookups to the base lookups under the same once-only guard and hides the source view.
 * bindContent fills the name, summary and count from the ad data and loads the icon through the
 * base image loader.
 */
package com.wellatro.child.ui.newslist.cardWidgets.ad;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.image.YdNetworkImageView;

import unnamed.AppTemplateDownloadListener;

/**
 * 图生文 App 模板
 */
public class AdAppTemplate5 extends AdBaseCardView {

    YdNetworkImageView iconView;
    TextView nameView;
    TextView summaryView;
    TextView downloadButton;
    TextView countView;
    TextView sourceView;


    public AdAppTemplate5(Context context) {
        this(context, null);
    }

    public AdAppTemplate5(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AdAppTemplate5(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void bindViews() {
        // Tested before calling super, because the base call sets viewsBound; testing afterwards
        // would skip these lookups on the first bind.
        if (!viewsBound) {
            super.bindViews();

            iconView = (YdNetworkImageView) findViewById(R.id.imgIcon);
            nameView = (TextView) findViewById(R.id.name);
            summaryView = (TextView) findViewById(R.id.summary);
            sourceView = (TextView) findViewById(R.id.source);
            // The source line is never shown by this template.
            sourceView.setVisibility(View.GONE);
            countView = (TextView) findViewById(R.id.txtCount);
            downloadButton = (TextView) findViewById(R.id.downloadBtn);
            downloadButton.setOnClickListener(new AppTemplateDownloadListener(this));
        }
    }

    @Override
    protected void bindContent() {
        nameView.setText(adData.name);

        // The summary is hidden when empty and shown again when a later bind has one.
        if (TextUtils.isEmpty(adData.summary)) {
            summaryView.setVisibility(View.GONE);
        } else {
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(adData.summary);
        }


        // When the count text is empty, the previous text is cleared.
        if (!TextUtils.isEmpty(adData.countText)) {
            countView.setText(adData.countText);
        } else {
            countView.setText("");
        }

        // Display mode 0. The icon is hidden for an empty URL and left untouched when the list
        // does not load content at init.
        loadImage(iconView, adData.imageUrl, 0);
    }
}
