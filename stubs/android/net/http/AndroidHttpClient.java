// Stand-in for the platform's legacy android.net.http.AndroidHttpClient (absent from the android-all jar):
// newInstance gives an Apache HttpClient that sends the given User-Agent.
package android.net.http;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.HttpClientBuilder;

public final class AndroidHttpClient {

    private static final int SOCKET_OPERATION_TIMEOUT = 60 * 1000;

    private AndroidHttpClient() {
    }

    /**
     * Returns a plain HttpClient, unlike the platform's AndroidHttpClient.
     */
    public static HttpClient newInstance(String userAgent) {
        RequestConfig config = RequestConfig.custom()
                .setConnectTimeout(SOCKET_OPERATION_TIMEOUT)
                .setSocketTimeout(SOCKET_OPERATION_TIMEOUT)
                .setRedirectsEnabled(false)
                .build();
        return HttpClientBuilder.create()
                .setUserAgent(userAgent)
                .setDefaultRequestConfig(config)
                .build();
    }
}
