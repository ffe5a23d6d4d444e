package unnamed;

/**
 * Shows a message of the article page's script as a toast.
 */
class ShowToastRunnable implements Runnable {
    final NewsWebJsBridge bridge;
    final String message;

    ShowToastRunnable(NewsWebJsBridge bridge, String message) {
        this.bridge = bridge;
        this.message = message;
    }

    @Override
    public void run() {
        // Shows the script's text as given, with no trimming or length check.
        ToastUtil.showToast(message, true);
    }
}
