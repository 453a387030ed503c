/*
 * Declares two abstract ways to load dynamic routing rules, fetch and fetchRemoteData, each
 * reporting through an optional DynamicSchemeCallback<Void> via onSuccess or onError.
 */
package org.velreren.video.router.dynamic;

import android.support.annotation.Nullable;

/**
 * 动态化路由接口
 */
public abstract class AbsDynamicRouter {

    /**
     * @param callback 结果回调，可为null
     */
    public abstract void fetch(@Nullable DynamicSchemeCallback<Void> callback);

    /**
     * @param callback 结果回调，可为null
     */
    public abstract void fetchRemoteData(@Nullable DynamicSchemeCallback<Void> callback);

    /**
     * 拉动态化规则的回调接口
     *
     * @param <T> callback的onSuccess回调Object的类型
     */
    public interface DynamicSchemeCallback<T> {
        /**
         * 拉规则成功回调
         */
        void onSuccess(T t);

        /**
         * 拉规则失败回调
         */
        void onError();

        /**
         * A shared callback whose two methods do nothing, usable wherever a non-null callback is
         * needed.
         */
        DynamicSchemeCallback<Void> DEFAULT = new DynamicSchemeCallback<Void>() {
            @Override
            public void onSuccess(@Nullable Void result) {
            }

            @Override
            public void onError() {
            }
        };
    }
}
