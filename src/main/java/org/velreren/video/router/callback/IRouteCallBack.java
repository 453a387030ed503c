package org.velreren.video.router.callback;

import android.content.Context;
import android.support.annotation.Keep;

/**
 * 路由调用回调
 */
@Keep
public interface IRouteCallBack {
    // called after the target for url has been opened
    void afterOpen(Context context, String url);

    // called before the target for url is opened
    void beforeOpen(Context context, String url);

    // route error while try to open class
    void error(Context context, String url, Throwable error);

    // not found target for url
    void notFound(Context context, String url);

}
