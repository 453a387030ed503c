/*
 * Presenter type that GiftView binds to, adding one call that shows an error message.
 */
package com.iqiyi.vipcashier.view;

import com.iqiyi.basepay.base.IBasePresenter;

public interface ErrorView extends IBasePresenter {

    /**
     * 显示错误提示
     *
     * @param msg 错误码
     */
    void showError(String msg);
}
