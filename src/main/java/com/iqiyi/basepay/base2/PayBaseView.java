package com.iqiyi.basepay.base2;

/**
 * T is the presenter type this view receives through setPresenter.
 */
public interface PayBaseView<T> {
    /**
     * Bind the presenter
     * @param presenter the presenter corresponding to this View
     */
    void setPresenter(T presenter);
}
