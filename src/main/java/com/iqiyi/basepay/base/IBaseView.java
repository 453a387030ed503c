package com.iqiyi.basepay.base;

import com.iqiyi.basepay.base2.PayBaseView;

/**
 * A cashier screen's view side of its contract: it is handed its presenter through setPresenter.
 */
public interface IBaseView<T> extends PayBaseView<T> {
}
