package org.velreren.video.base;

/**
 * The view side of a page's contract, typed by its presenter (IMainContract.IMainView extends it).
 */
public interface IBaseView<P extends IBasePresenter> {
}
