/*
 * Shows report options in two expandable groups and sends the ticked ones for the document named
 * by the "docid" extra. onCreate builds the options, with ids 1 to 5 in the first group and 101 to
 * 104 in the second. It attaches ReportExpandableAdapter and ReportChildClickListener and posts
 * ExpandGroupsTask to the list's queue. onSend joins the ids of the ticked options into one
 * comma-separated string and dispatches an InternalReportRequest whose answer goes to
 * ReportCallback.
 */
package com.wellatro.child.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.HipuBaseActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.ExpandGroupsTask;
import unnamed.InternalReportRequest;
import unnamed.ReportCallback;
import unnamed.ReportChildClickListener;
import unnamed.ReportExpandableAdapter;
import unnamed.ReportOption;

/**
 * Internal report on a doc (extra "docid"), offered in the share picker once the internal report
 * mode is on: tick what is wrong with it in two groups of options and send.
 */
public class InternalReportActivity extends HipuBaseActivity {

    public ExpandableListView expandableListView;
    /**
     * Read by the adapter and the click listener through these public fields; each option's
     * checked flag decides whether onSend includes its id.
     */
    public List<ReportOption> normalUserOptions = new ArrayList<ReportOption>();
    public List<ReportOption> advancedUserOptions = new ArrayList<ReportOption>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pageName = "uiInternalReport";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.internal_report_layout);
        String[] normal = {"标题党", "内容重复", "图片不显示", "排版错乱", "内容过时"};
        for (int i = 0; i < normal.length; i++) {
            normalUserOptions.add(new ReportOption(this, normal[i], i + 1));
        }
        String[] advanced = {"频道分类错误", "低俗内容", "广告软文", "来源不可靠"};
        for (int i = 0; i < advanced.length; i++) {
            advancedUserOptions.add(new ReportOption(this, advanced[i], i + 101));
        }
        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        expandableListView.setAdapter(new ReportExpandableAdapter(this));
        expandableListView.setOnChildClickListener(new ReportChildClickListener(this));
        // Posted rather than called, so it runs later from the message queue, after the list has
        // its adapter.
        expandableListView.post(new ExpandGroupsTask(this));
    }

    /** The send button: the ids of the ticked options of both groups. */
    public void onSend(View view) {
        // The first group comes first, so ticking ids 2 and 5 there and 102 in the second group
        // gives "2,5,102"; with nothing ticked the string is empty and the request is still sent.
        StringBuilder ids = new StringBuilder();
        List<ReportOption> options = new ArrayList<ReportOption>(normalUserOptions);
        options.addAll(advancedUserOptions);
        for (ReportOption option : options) {
            if (option.checked) {
                ids.append(ids.length() > 0 ? "," : "").append(option.id);
            }
        }
        InternalReportRequest request = new InternalReportRequest(new ReportCallback(this),
                getIntent().getStringExtra("docid"), ids.toString());
        addListener(request);
        request.dispatch();
    }
}
