package unnamed;

/**
 * Listener of the requests that answer with an API status (ApiResponse tasks).
 */
public interface DownloadTaskCallback extends RequestCallback2 {
}
