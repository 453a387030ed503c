package com.velreren.financesdk.forpay.base.api;

/**
 * Callback for async pay results; only onSuccess must be overridden, onFail does nothing by
 * default.
 */
public abstract class PayCallbackForPay<T> {
    /**
     * 成功回调方法
     *
     * @param data 返回数据
     */
    public abstract void onSuccess(T data);

    /**
     * 失败回调方法
     *
     * @param errorData 返回数据
     */
    public void onFail(Object errorData) {
    }

}
