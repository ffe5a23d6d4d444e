/*
 * Runnable that, when posted by NaviChannelFragment, calls the fragment's startRecording() on the
 * thread that runs it.
 */
package unnamed;

/**
 * Posted by NaviChannelFragment: calls its startRecording().
 */
class ResumeRecordTask implements Runnable {
    final NaviChannelFragment fragment;

    ResumeRecordTask(NaviChannelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.startRecording();
    }
}
