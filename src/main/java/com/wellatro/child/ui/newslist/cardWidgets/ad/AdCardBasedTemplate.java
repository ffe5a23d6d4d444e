/*
 * Base ad card showing summary, source name and count text. It adds its lookups to the base
 * once-only binding and attaches a download listener only when the layout has a download button.
 * bindContent writes the three texts and clears source and count when the ad has none.
 */
package com.wellatro.child.ui.newslist.cardWidgets.ad;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;

import unnamed.CardTemplateDownloadListener;

public class AdCardBasedTemplate extends AdBaseCardView {

    TextView summaryView;
    TextView downloadButton;
    TextView countView;
    TextView sourceView;


    public AdCardBasedTemplate(Context context) {
        this(context, null);
    }

    public AdCardBasedTemplate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AdCardBasedTemplate(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void bindViews() {
        if (!viewsBound) {
            super.bindViews();

            summaryView = (TextView) findViewById(R.id.summary);
            sourceView = (TextView) findViewById(R.id.source);
            countView = (TextView) findViewById(R.id.txtCount);
            downloadButton = (TextView) findViewById(R.id.downloadBtn);
            // A layout may lack a download button; only this lookup is null-checked, so the
            // summary, source and count views must exist.
            if (downloadButton != null) {
                downloadButton.setOnClickListener(new CardTemplateDownloadListener(this));
            }
        }
    }

    @Override
    protected void bindContent() {
        // The name is shown only when present, and an empty value clears the previous text.
        summaryView.setText(adData.summary);

        if (!TextUtils.isEmpty(adData.name)) {
            sourceView.setText(adData.name);
        } else {
            sourceView.setText("");
        }

        // Clearing with an empty string keeps a rebound card from showing the count of the ad it
        // showed before.
        if (!TextUtils.isEmpty(adData.countText)) {
            countView.setText(adData.countText);
        } else {
            countView.setText("");
        }
    }
}
