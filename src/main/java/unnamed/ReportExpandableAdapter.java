/*
 * Presents the activity's report options as two fixed groups: group 0 lists normalUserOptions and
 * group 1 advancedUserOptions, each child a checkable row. Every child bind reads the title and
 * checked flag from its ReportOption, so rows always show the model state that the click handling
 * changes.
 */
package unnamed;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.wellatro.child.ui.settings.InternalReportActivity;

public class ReportExpandableAdapter extends BaseExpandableListAdapter {
    final InternalReportActivity activity;


    public ReportExpandableAdapter(InternalReportActivity internalReportActivity) {
        activity = internalReportActivity;
    }

    public Object getChild(int groupPosition, int childPosition) {
        // Any group other than 0 reads the advanced list.
        if (groupPosition == 0) {
            return activity.normalUserOptions.get(childPosition);
        } else {
            return activity.advancedUserOptions.get(childPosition);
        }
    }

    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ReportOption opt = (ReportOption) getChild(groupPosition, childPosition);
        // A reused child view only needs a new label and check state, because the root of the
        // framework layout is itself a CheckedTextView.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent
                    .getContext()).inflate(
                    android.R.layout.simple_list_item_multiple_choice, parent,
                    false);
        }
        CheckedTextView ctv = (CheckedTextView) convertView;
        ctv.setText(opt.title);
        ctv.setChecked(opt.checked);
        return convertView;
    }

    public int getChildrenCount(int groupPosition) {
        if (groupPosition == 0) {
            return activity.normalUserOptions.size();
        } else {
            return activity.advancedUserOptions.size();
        }
    }

    /**
     * Groups carry no data object; getGroupView labels them by position alone.
     */
    public Object getGroup(int groupPosition) {
        return null;
    }

    public int getGroupCount() {
        return 2;
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // The header view is inflated fresh on every call, without reusing convertView.
        convertView = LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1,
                        parent, false);
        TextView tv = (TextView) convertView;
        // A light blue background and 80 pixels of left padding set the headers apart from the
        // option rows; setPadding takes pixels, not dp.
        tv.setBackgroundColor(Color.rgb(135, 206, 250));
        tv.setPadding(80, 10, 0, 10);
        if (groupPosition == 0) {
            // The labels name the ordinary-user group and the advanced-user group.
            tv.setText("一般用户");
        } else {
            tv.setText("高级用户");
        }
        return convertView;
    }

    public boolean hasStableIds() {
        return true;
    }

    /**
     * Children must be selectable for ExpandableListView to deliver child clicks to an
     * OnChildClickListener.
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
