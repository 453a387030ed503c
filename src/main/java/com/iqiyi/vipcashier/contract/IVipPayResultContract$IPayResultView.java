package com.iqiyi.vipcashier.contract;

import com.iqiyi.basepay.base.IBaseView;
import com.iqiyi.vipcashier.model.BuyResult;
import com.iqiyi.vipcashier.model.VipPayResultData;

/**
 * View for the payment result page, covering the loading bar, failure text and buy result.
 */
public interface IVipPayResultContract$IPayResultView extends IBaseView<IVipPayResultPresenter>
{
    void dismissLoadingBar();
    
    void setFailInfo(final String p0, final String p1);
    
    void showLoadingBar();
    
    void updateBuyResult(final BuyResult p0, final String p1);
    
    void updateView(final VipPayResultData p0, final Exception p1);
}
