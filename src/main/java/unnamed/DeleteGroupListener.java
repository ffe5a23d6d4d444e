package unnamed;

import android.app.Dialog;
import android.view.View;

/**
 * The delete-group prompt of the channel editor: ok deletes the group on the server (the cell
 * goes when that succeeded), cancel just closes.
 */
class DeleteGroupListener implements DialogActionListener {

    final ChannelItemClickListener2 owner;
    final Channel channel;
    final View itemView;
    final View view;
    final ChannelGroup group;

    DeleteGroupListener(ChannelItemClickListener2 owner, Channel channel, View itemView, View view, ChannelGroup group) {
        this.owner = owner;
        this.channel = channel;
        this.itemView = itemView;
        this.view = view;
        this.group = group;
    }

    @Override
    public void onLeftButtonClick(Dialog dialog) {
        // Cancel leaves the group and the grid as they are.
        dialog.dismiss();
    }

    @Override
    public void onRightButtonClick(Dialog dialog) {
        // The dialog does not close itself, so it is dismissed first.
        dialog.dismiss();
        // Nothing changes locally here; the result listener removes the cell once the server
        // agrees.
        GroupDeleteTask task = new GroupDeleteTask(new GroupDeleteResultListener(this));
        task.setGroupId(group.id);
        task.dispatch();
    }
}
