/*
 * Turns a finished add-channels task into a SubscribeCallback result, and first stores any newly
 * added channels in ChannelManager.
 */
package unnamed;

import java.util.LinkedList;

/**
 * Finishes ChannelManager.subscribe: stores the channels the server added and reports them.
 */
public class SubscribeTaskListener implements RequestCallback2 {

	final SubscribeCallback callback;
	final Channel[] requested;

	SubscribeTaskListener(SubscribeCallback callback, Channel[] requested) {
		this.callback = callback;
		this.requested = requested;
	}

	@Override
	public void onTaskStarted(BaseTask task) {
	}

	@Override
	public void onTaskFinished(BaseTask task) {
		// Only an AddChannelsTask may be given to this listener; any other task fails this cast.
		AddChannelsTask addTask = (AddChannelsTask) task;
		// If the task itself failed, the code stays -1. If the task failed, the server code is
		// nonzero or no added list came back, the requested channels are reported.
		int code = -1;
		Channel[] result = requested;
		if (addTask.getResult().isSuccess()) {
			code = addTask.getApiResult().getCode();
			LinkedList<Channel> added = addTask.getAddedChannels();
			if (code == 0 && added != null) {
				ChannelManager.getInstance().addChannels(added);
				result = added.toArray(new Channel[added.size()]);
			}
		}
		if (callback != null) {
			callback.onResult(code, result);
		}
	}

	@Override
	public void onCancel() {
	}
}
