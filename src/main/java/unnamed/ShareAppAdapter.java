/*
 * Builds the row list for a share picker from the activities that can handle the given intent, in
 * query order. Only activities whose class names pass a prefix and substring allow list are kept,
 * minus three excluded names. One matching share activity also adds a synthetic row right after
 * its own, and the like row and report row come last when enabled. getView draws each row, spots
 * the synthetic rows by identity or name, and tags the row view with its ResolveInfo.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.settings.InternalReportActivity;
import com.wellatro.child.ui.share.ShareAppPicker;

import java.util.LinkedList;
import java.util.List;

public class ShareAppAdapter extends BaseAdapter {
    
    /**
     * Supplies showLikeButton, isLike and the shared like entry.
     */
    final ShareAppPicker picker;

    LinkedList<ResolveInfo> resolveInfos = new LinkedList<ResolveInfo>();

    PackageManager packageManager = null;

    public ShareAppAdapter(ShareAppPicker picker, Context context, Intent intent) {
        this.picker = picker;
        
        // Changes the caller's intent; setType also clears any data URI set on it.
        intent.setType("*/*");

        packageManager = context.getPackageManager();
        List<ResolveInfo> tmpInfos = packageManager.queryIntentActivities(intent,
                1);

        // When the query returns null the list stays empty, with no like row or report row either.
        if (null != tmpInfos) {
            for (ResolveInfo info : tmpInfos) {
                String name = info.activityInfo.name;
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                
                // Matching is on the activity class name, not the package; the mail test matches
                // that substring anywhere in the name.
                if (name.startsWith("com.tencent.mobileqq") || name.startsWith("com.tencent.mm") || name.startsWith("com.android.mms")
                        || name.startsWith("com.tencent.WBlog") || name.startsWith("com.sina.weibo") || name.startsWith("com.android.email")
                        || name.contains("mail") || name.startsWith("com.youdao.note") || name.startsWith("com.xiaomi.channel") 
                        || name.startsWith("com.tencent.WBlog") || name.startsWith("com.qzonex.module")) {

                    // Leave out the composer, add-to-favorite and timeline entries
                    if (!(name.equals("com.android.mms.ui.ConversationComposer"))
                            && !(name.equals("com.tencent.mm.ui.tools.AddFavoriteUI"))
                            && !(name.equals("com.tencent.mm.ui.tools.ShareToTimeLineUI"))) {
                        resolveInfos.add(info);
                    }

                }
                // Add pengyouquan
                if (info.activityInfo.name.equalsIgnoreCase("com.tencent.mm.ui.tools.ShareImgUI")) {
                    ResolveInfo pengyoqnquanInfo = new ResolveInfo();
                    pengyoqnquanInfo.activityInfo = new ActivityInfo();
                    pengyoqnquanInfo.activityInfo.packageName = info.activityInfo.packageName;
                    pengyoqnquanInfo.activityInfo.name = "com.tencent.mm.ui.tools.pengyou";
                    resolveInfos.add(pengyoqnquanInfo);
                }

            }
            if (picker.showLikeButton) {
                // getView finds this entry with ==, so getSelfInfo must return the same instance
                // every time.
                resolveInfos.add(ShareAppPicker.getSelfInfo(picker));
            }
            // The internal report mode (unlocked in the channel search) adds the report entry.
            if (HipuApplication.getInstance().enableInternalReport) {
                ResolveInfo report = new ResolveInfo();
                report.activityInfo = new ActivityInfo();
                report.activityInfo.packageName = context.getPackageName();
                report.activityInfo.name = InternalReportActivity.class.getName();
                resolveInfos.add(report);
            }
        }
    }

    @Override
    public int getCount() {
        return resolveInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Reuses a recycled row when one is given and inflates a new one only for null.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.share_app_item, parent, false);
        }

        ImageView icon = (ImageView) convertView.findViewById(R.id.appIcon);
        TextView label = (TextView) convertView.findViewById(R.id.appName);

        ResolveInfo info = resolveInfos.get(position);

        // A reference check, so only the exact instance added in the constructor gets the like or
        // unlike text, chosen by picker.isLike.
        if (info == ShareAppPicker.getSelfInfo(picker)) {
            if (picker.isLike) {
                label.setText(R.string.cancel_like);
                icon.setImageResource(R.drawable.selector_share_unlike);
            } else {
                label.setText(R.string.like);
                icon.setImageResource(R.drawable.selector_share_like);
            }
        } else if (info.activityInfo.name.equals(InternalReportActivity.class.getName())) {
            label.setText("内部报告");
            icon.setImageResource(R.drawable.logo_share);
        } else if (info.activityInfo.name.equals("com.tencent.mm.ui.tools.pengyou")) {
            label.setText(R.string.peng_you_quan);
            icon.setImageResource(R.drawable.share_article_pengyouquan);
        } else if (info.activityInfo.name.endsWith("ShareToWallActivity") && info.activityInfo.packageName.equalsIgnoreCase("com.xiaomi.channel")) {
            label.setText("米聊广播");
            icon.setImageDrawable(info.activityInfo.loadIcon(packageManager));
        } else {
            // Real entries take their label and icon from the PackageManager; the synthetic
            // entries never reach this branch because the checks above catch them.
            label.setText(info.activityInfo.loadLabel(packageManager));
            icon.setImageDrawable(info.activityInfo.loadIcon(packageManager));
        }

        // The tag lets a click handler read the ResolveInfo of the tapped row.
        convertView.setTag(info);
        return convertView;
    }
}
