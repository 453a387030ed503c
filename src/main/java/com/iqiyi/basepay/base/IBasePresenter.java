package com.iqiyi.basepay.base;

/**
 * A cashier screen's presenter side of its contract (the contracts declare its calls).
 */
public interface IBasePresenter {
}
