/*
 * Lets a view expose its presenter, whose type must extend AcgBaseMvpPresenter.
 */
package com.iqiyi.acg.runtime.base;

public interface IAcgView<T extends AcgBaseMvpPresenter> {
    T getPresenter();
}
