package com.velreren.share.model;

/**
 * 针对分享成功或失败的通用返回接口
 */
public interface IshareCommonCallback<T> {

    /**
     * 若onNetWorkError错误后，分享依然会继续，只会回调该接口
     */
    void onNetworkError(Object object);

    /**
     * icode请求成功
     */
    void onSuccess(T t);

    /**
     * icode获取失败
     */
    void onFailed(String errCode,String errMsg);
}
