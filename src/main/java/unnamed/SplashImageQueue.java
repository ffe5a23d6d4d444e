/*
 * Drives splash image downloads one at a time. Each onNext call moves to the next config and
 * starts its download, and after the last one it clears the need-download flag.
 */
package unnamed;

final class SplashImageQueue implements SplashImageCallback {

    final SplashConfig[] splashes;
    private int index;

    SplashImageQueue(SplashConfig[] splashes) {
        this.splashes = splashes;
        // Index 0 is already being downloaded by the caller, so onNext starts from 1.
        index = 0;
    }

    @Override
    public void onNext() {
        index++;
        if (splashes != null && index < splashes.length) {
            SplashImageDownloader downloader = new SplashImageDownloader(splashes[index], this);
            downloader.start();
        } else if (index >= splashes.length) {
            SplashScreenManager.markNeedToDownloadImage(false);
        }
    }
}
