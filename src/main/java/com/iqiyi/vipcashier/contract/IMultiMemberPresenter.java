package com.iqiyi.vipcashier.contract;

import com.iqiyi.basepay.base.IBasePresenter;

/**
 * The presenter side of the multi-member screen: the calls its view makes.
 */
public interface IMultiMemberPresenter extends IBasePresenter {
    void requestMultiMemberData(String from, String vipType);
}
