/*
 * Holds one process-wide URL interceptor behind a lazily created singleton: get() returns the
 * single instance, setUrlInterceptor installs a hook, and getUrlInterceptor hands it out, falling
 * back to a pass-through interceptor when none is set.
 */
package org.velreren.basecore.widget.commonwebview;

public class WebViewInterceptorFactory {
    private WebViewCallBack.IUrlInterceptor urlInterceptor;

    public static WebViewInterceptorFactory get() {
        return SingletonHolder.instance;
    }

    public WebViewCallBack.IUrlInterceptor getUrlInterceptor() {
        // This also covers a null passed to setUrlInterceptor, since the next call installs the
        // identity interceptor again.
        if (urlInterceptor == null) {
            urlInterceptor = new WebViewCallBack.IUrlInterceptor() {
                @Override
                public String intercept(String url) {
                    return url;
                }
            };
        }
        return urlInterceptor;
    }

    public void setUrlInterceptor(WebViewCallBack.IUrlInterceptor urlInterceptor) {
        this.urlInterceptor = urlInterceptor;
    }

    private WebViewInterceptorFactory() {
    }

    private static class SingletonHolder {
        private static WebViewInterceptorFactory instance = new WebViewInterceptorFactory();
    }
}
