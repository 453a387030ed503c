/*
 * Lets a view receive the presenter object of type T that drives it.
 */
package com.velreren.financesdk.forpay.base;

public interface PresenterView<T> {
    void setPresenter(T presenter);
}
