/*
 * Handles taps on a channel cell's close button. It reads the channel and the cell from the
 * button's tags and uses the button's Boolean tag to ignore repeat taps. A plain channel is
 * removed after a zoom-out animation; a group first gets a confirm dialog whose
 * DeleteGroupListener handles the deletion, and whose dismiss listener also receives the button.
 */
package unnamed;

import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.beibei.zaojiao.cn.R;

class ChannelItemClickListener2 implements View.OnClickListener {

    final ChannelAdapter owner;

    ChannelItemClickListener2(ChannelAdapter owner) {
        this.owner = owner;
    }

    /**
     * The grid position is read before the animation starts. DelayedRemoveRunnable then runs after
     * the fade_duration resource value in milliseconds, on a Handler bound to the calling thread's
     * looper.
     */
    final void animateRemove(Channel channel, View view, View source) {
        final int position = owner.gridView.getPositionForView(view);
        view.startAnimation(AnimationUtils.loadAnimation(source.getContext(), R.anim.zoom_out));
        new Handler().postDelayed(new DelayedRemoveRunnable(this, channel, position, source), owner.gridView.getResources().getInteger(R.integer.fade_duration));
    }

    @Override
    public void onClick(View source) {
        final Channel channel = (Channel) source.getTag(R.id.channelName);
        View view = (View) source.getTag(R.id.channel_item);
        Boolean cancel = (Boolean) source.getTag();
        // The tag is set to TRUE before anything else, so a second tap during the animation or the
        // dialog does nothing; ChannelAdapter.getView resets it to FALSE when the cell is rebound.
        if (cancel == null || !cancel) {
            source.setTag(Boolean.TRUE);
            // 删除这个栏目
            // 如果是一个组
            if (channel instanceof ChannelGroup) {
                final ChannelGroup group = (ChannelGroup) channel;
                int dialogLayout = owner.nightMode ? R.layout.channel_group_delete_dialog_nt : R.layout.channel_group_delete_dialog;
                ContentDialog dialog = new ChannelDialogBuilder().setLayout(dialogLayout).setLeftButton(owner.context.getString(R.string.cancel)).setRightButton(owner.context.getString(R.string.ok)).setCallback(new DeleteGroupListener(this, channel, view, source, group)).build(owner.context);
                dialog.setOnDismissListener(new DialogDismissListener(this, source));
                dialog.show();
            } else {
                animateRemove(channel, view, source);
            }
        }
    }


}
