package org.velreren.video.base;

/**
 * The presenter side of a page's contract (IMainContract.IMainPresenter extends it).
 */
public interface IBasePresenter {
}
