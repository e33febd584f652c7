/*
 * Carries the upload URL and callback to ImageUploadTask; the HttpClient2 argument is not kept.
 */
package app.net.request;

import app.net.HttpCallback;
import app.net.util.ImageUploadTask;

public class RequestParams implements ImageUploadTask.UploadCallback {
    public final String url;
    public final HttpCallback callback;

    public RequestParams(HttpClient2 c, String u, HttpCallback ca) {
        this.url = u;
        this.callback = ca;
    }
}
