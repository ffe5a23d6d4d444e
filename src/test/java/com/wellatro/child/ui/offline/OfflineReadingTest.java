/*
 * Runs an offline download through OfflineDownloadService and then stops the backend. It opens
 * NewsActivity on 0D1003 and expects the title and image reference in the HTML given to the
 * WebView, so the article can only come from the stored copy.
 */
package com.wellatro.child.ui.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.wellatro.child.BackendHarness;
import com.wellatro.child.ui.content.ContentTestSupport;
import com.wellatro.child.ui.content.NewsActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

import unnamed.AppState;
import unnamed.DownloadRequest;

/** A doc that the offline download fetched opens when the server cannot be reached. */
public class OfflineReadingTest extends BackendHarness {

    @Test
    public void downloadedArticleOpensWithoutServer() throws Exception {
        OfflineDownloadService service = Robolectric.setupService(OfflineDownloadService.class);
        // The run must put 0D1003 into the popular news list before the server is stopped.
        service.startDownload(new DownloadRequest(false, Arrays.asList("-999"), false));
        waitFor(() -> !service.isRunning());
        assertTrue(AppState.getInstance().popularNewsList.stream().anyMatch(n -> "0D1003".equals(n.docId)));
        server.stop();

        NewsActivity a = Robolectric.buildActivity(NewsActivity.class, new Intent().putExtra("docid", "0D1003")).setup().get();
        waitFor(() -> a.news != null && html(a).contains("新手爸妈最容易犯的三个错误"));
        assertEquals("0D1003", a.news.docId);
        assertTrue(html(a).contains("image.php?url=purple"));
    }

    /**
     * Returns an empty string while no WebView exists or none has loaded data, so the polling
     * condition above never dereferences null.
     */
    private static String html(NewsActivity a) {
        WebView web = ContentTestSupport.find(a.getWindow().getDecorView(), WebView.class, null);
        return web == null || shadowOf(web).getLastLoadDataWithBaseURL() == null ? ""
                : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }
}
