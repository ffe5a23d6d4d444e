/*
 * Toggles a channel's selection when its grid cell is tapped and swaps the cell's selected and
 * not-selected faces to match. It then asks the activity to refresh the booked list for the
 * current role and to update its buttons.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.guide.PickChannelByRoleActivity;

public class ChannelItemClickListener implements AdapterView.OnItemClickListener {
    final PickChannelByRoleActivity activity;


    public ChannelItemClickListener(PickChannelByRoleActivity pickChannelByRoleActivity) {
        this.activity = pickChannelByRoleActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
        // The adapter must be a ChannelGridAdapter, or the cast throws; the channel is looked up
        // by the tapped position.
        Channel channel = ((ChannelGridAdapter) adapter.getAdapter()).getChannel(pos);
        // Flips the flag: true becomes false and false becomes true.
        channel.selected = (channel.selected ^ true) ? true : false;

        View notSelected = view.findViewById(R.id.face_not_selected);
        View selected = view.findViewById(R.id.face_selected);
        // Only one face shows at a time; INVISIBLE keeps the hidden face's layout space.
        if (channel.selected) {
            notSelected.setVisibility(View.INVISIBLE);
            selected.setVisibility(View.VISIBLE);
        } else {
            notSelected.setVisibility(View.VISIBLE);
            selected.setVisibility(View.INVISIBLE);
        }

        // The refresh runs after the flag change, so the booked list sees the new selection.
        PickChannelByRoleActivity.updateBookedList(this.activity, PickChannelByRoleActivity.getGridContainer(this.activity),
                PickChannelByRoleActivity.getRoles(this.activity).get(PickChannelByRoleActivity.getCurrentIndex(this.activity)));
        activity.updateButtons();
    }
}
