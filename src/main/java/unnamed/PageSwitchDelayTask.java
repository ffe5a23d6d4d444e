package unnamed;

/**
 * Three seconds after a page was selected: if the user stayed on it, the page is marked so its
 * shown news are reported read when it goes.
 */
class PageSwitchDelayTask implements Runnable {
    final ChannelPageChangeListener listener;
    final int position;

    PageSwitchDelayTask(ChannelPageChangeListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void run() {
        // A page left before the delay ran out is not recorded; it must still be the current one.
        if (this.listener.fragment.getCurrentPosition() == position) {
            this.listener.fragment.startRecording();
        }
    }
}
