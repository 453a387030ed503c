/*
 * Implements every IRouteCallBack hook by only logging the URL through RouterLog.d, each message
 * naming its hook. The context is ignored, and error logs just the URL, not the Throwable, so the
 * cause of a failure is not recorded here.
 */
package org.velreren.video.router.callback;

import android.content.Context;
import android.support.annotation.Keep;

import org.velreren.video.router.utils.RouterLog;

/**
 * 简单的RouteCallBack实现
 */
@Keep
public class SimpleRouteCallBack implements IRouteCallBack {

    @Override
    public void afterOpen(Context context, String url) {
        RouterLog.d("SimpleRouteCallBack ->afterOpen:%s", url);
    }

    @Override
    public void beforeOpen(Context context, String url) {
        RouterLog.d("SimpleRouteCallBack ->beforeOpen:%s", url);
    }

    @Override
    public void error(Context context, String url, Throwable error) {
        RouterLog.d("SimpleRouteCallBack ->error:%s", url);
    }

    @Override
    public void notFound(Context context, String url) {
        RouterLog.d("SimpleRouteCallBack ->not found:%s", url);
    }

}
