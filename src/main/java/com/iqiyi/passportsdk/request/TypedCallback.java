package com.iqiyi.passportsdk.request;

/**
 * 响应回调
 *
 * @param <T> 响应体类型
 * @param <M> 响应的类，可在解析方法 {@link #onParsed(Object, Object)} 调用时获得
 */
public abstract class TypedCallback<T, M> implements ResponseCallback<T> {

    /**
     * Delivers both the raw result and a parsed model; onSuccess is left empty so subclasses only
     * handle this method.
     */
    public abstract void onParsed(T copy, M model);

    @Override
    public void onSuccess(T copy) {
        //do nothing here.
    }
}
