/*
 * Implemented by a view so that callers can reach its presenter.
 */
package com.iqiyi.acg.runtime.base;

public interface PresenterHost<T extends AcgBaseMvpPresenter> {
    T getPresenter();
}
