/*
 * Request holder built through create() and chained setParams. execute stores the callback on the
 * request before passing the request to the proxy, so the proxy reads it back through getCallback.
 * With a null proxy the callback is stored but nothing runs, so it is never invoked.
 */
package im.http;

import java.util.Map;

public class HttpRequest2<T> {
    private String url;
    private Map<String, String> headers;
    private Map<String, String> params;

    private HttpCallback callback;

    private HttpRequest2() {
    }

    public static <T> HttpRequest2<T> create() {
        return new HttpRequest2<>();
    }

    public HttpRequest2<T> setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public String toString() {
        return "HttpRequest{" +
                "u='" + url + '\'' +
                ", h=" + headers +
                ", p=" + params +
                '}';
    }

    public HttpCallback getCallback() {
        return callback;
    }

    public void execute(HttpProxy httpProxy, HttpCallback<T> callback) {
        this.callback = callback;
        if (httpProxy != null) {
            httpProxy.execute(this);
        }
    }
}
