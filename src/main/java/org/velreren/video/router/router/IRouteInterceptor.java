package org.velreren.video.router.router;

import android.content.Context;
import android.support.annotation.Keep;

import org.velreren.video.router.intent.IIntent;

/**
 * 路由拦截器.
 */
@Keep
public interface IRouteInterceptor {
    /**
     * 是否拦截当前路由
     * @param context   Activity Context.
     * @param qyIntent  Target QYIntent.
     */
    boolean interceptor(Context context, IIntent qyIntent);
}
