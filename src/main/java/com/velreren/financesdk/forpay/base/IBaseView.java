/*
 * Lets a view receive the presenter of type T that drives it.
 */
package com.velreren.financesdk.forpay.base;

/**
 * Base 接口
 */
public interface IBaseView<T>
{
    void setPresenter(T presenter);
}
