/*
 * Grid adapter for the user guide's role choices, backed by the activity's roleItems array. Each
 * cell shows the role's icon and name. A selected role gets a mask background and a blue name; an
 * unselected one has its background cleared and a grey name. Night-mode variants come from
 * isNightMode. The styling matches RoleItemClickListener, which restyles a tapped cell in place.
 */
package unnamed;

import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.guide.UserGuideRolesActivity;

public class RoleGridAdapter extends BaseAdapter {

    final UserGuideRolesActivity activity;

    public RoleGridAdapter(UserGuideRolesActivity act) {
        this.activity = act;
    }

    @Override
    public int getCount() {
        // The count is fixed at 12, so roleItems needs at least 12 entries, or getItem and getView
        // fail with an index error.
        return 12;
    }

    @Override
    public Object getItem(int position) {
        return this.activity.roleItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        RoleItem roleItem;
        // The night or day layout is chosen only when a new cell is inflated. A recycled
        // convertView keeps the layout it was first inflated with.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (UserGuideRolesActivity.isNightMode(this.activity)) {
                view = inflater.inflate(R.layout.guide_roles_item_night, parent, false);
            } else {
                view = inflater.inflate(R.layout.guide_roles_item, parent, false);
            }
        }

        ImageView roleIcon = (ImageView) view.findViewById(R.id.roleIcon);
        roleItem = this.activity.roleItems[position];
        roleIcon.setImageResource(roleItem.iconId);

        TextView roleName = (TextView) view.findViewById(R.id.roleName);
        roleName.setText(roleItem.name);

        // Every style is set on both branches, so a recycled cell carries nothing over from the
        // role it showed before.
        if (roleItem.selected) {
            if (UserGuideRolesActivity.isNightMode(this.activity)) {
                roleIcon.setBackgroundResource(R.drawable.role_mask_nt);
            } else {
                roleIcon.setBackgroundResource(R.drawable.role_mask);
            }
            roleName.setTextColor(Color.rgb(49, 122, 212));
        } else {
            // setBackgroundDrawable is used below API level 16, where setBackground does not
            // exist.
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
        }

        return view;
    }

}
