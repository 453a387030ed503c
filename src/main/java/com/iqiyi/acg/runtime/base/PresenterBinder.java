/*
 * bindPresenter has an empty body, so calling it has no effect.
 */
package com.iqiyi.acg.runtime.base;

public final class PresenterBinder {
    public static void bindPresenter(Cancelable presenterCancelable){
    }
}
