/*
 * Toggles a role when its grid cell is tapped. It flips the item's selected flag and restyles the
 * tapped view directly, using the same backgrounds and colours as RoleGridAdapter. It also keeps
 * the activity's selectedCount in step, adding one on select and subtracting one on deselect.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.guide.UserGuideRolesActivity;

public class RoleItemClickListener implements AdapterView.OnItemClickListener {

    final UserGuideRolesActivity activity;

    public RoleItemClickListener(UserGuideRolesActivity act) {
        this.activity = act;
    }

    /**
     * TargetApi(16) covers the setBackground call, which runs only when SDK_INT is 16 or higher.
     */
    @TargetApi(16)
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        RoleItem roleItem = this.activity.roleItems[position];
        ImageView roleIcon = (ImageView) view.findViewById(R.id.roleIcon);
        TextView roleName = (TextView) view.findViewById(R.id.roleName);

        // The tapped view is restyled here without notifying the adapter. The colours below must
        // stay identical to getView, or the cell changes look when it is redrawn.
        roleItem.selected = !roleItem.selected;
        if (roleItem.selected) {
            if (UserGuideRolesActivity.isNightMode(this.activity)) {
                roleIcon.setBackgroundResource(R.drawable.role_mask_nt);
            } else {
                roleIcon.setBackgroundResource(R.drawable.role_mask);
            }
            roleName.setTextColor(Color.rgb(49, 122, 212));
            this.activity.selectedCount++;
        } else {
            if (Build.VERSION.SDK_INT < 16) {
                roleIcon.setBackgroundDrawable(null);
            } else {
                roleIcon.setBackground(null);
            }
            if (UserGuideRolesActivity.isNightMode(this.activity)) {
                roleName.setTextColor(Color.rgb(169, 177, 190));
            } else {
                roleName.setTextColor(Color.rgb(96, 100, 105));
            }
            this.activity.selectedCount--;
        }
    }

}
