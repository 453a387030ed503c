/*
 * Asks the server for the outcome of an upgrade-single order by its order code and passes the
 * result, the elapsed milliseconds and any error to the view. Unlike the page-data presenters, it
 * does no network check and sends no act pingbacks. Both callbacks compute the cost the same way
 * before calling updateView.
 */
package com.iqiyi.vipcashier.presenter;

import com.iqiyi.basepay.util.ExceptionHelper;
import com.iqiyi.vipcashier.contract.IUpgradeSingleResultContact;
import com.iqiyi.vipcashier.model.UpgradeSingleResult;
import com.iqiyi.vipcashier.request.CashierRequestFactory;
import com.velreren.net.adapter.HttpRequest;

public class UpgradeSingleResultPresenter implements com.iqiyi.vipcashier.contract.IUpgradeSingleResultPresenter
{

    private IUpgradeSingleResultContact.IUpgradeSingleResultView view;

    public UpgradeSingleResultPresenter(IUpgradeSingleResultContact.IUpgradeSingleResultView iUpgradeSingleResultView)
    {
        view = iUpgradeSingleResultView;
        iUpgradeSingleResultView.setPresenter(this);
    }

    @Override
    public void requestUpgradeSingleResult(String orderCode)
    {
        HttpRequest<UpgradeSingleResult> request = CashierRequestFactory.createUpgradeSingleResultRequest(orderCode);
        final long beign_time = System.nanoTime();
        request.enqueue(new com.velreren.net.adapter.INetworkCallback<com.iqiyi.vipcashier.model.UpgradeSingleResult>() {

            @Override
            public void onErrorResponse(Exception exception)
            {
                long endTime = System.nanoTime();
                long cost_time = endTime - beign_time;
                String costTime;
                // Nanoseconds are divided down to whole milliseconds, and a result of 0 is
                // reported as "-1"; for example 800000 ns gives "-1" and 2400000 ns gives "2".
                if (cost_time / 1000000L > 0L) {
                    costTime = String.valueOf(cost_time / 1000000L);
                } else {
                    costTime = "-1";
                }
                if (view != null) {
                    // On failure the view gets a null result, the described exception and the
                    // exception itself; on success it gets an empty message and a null exception.
                    view.updateView(null, costTime, ExceptionHelper.describe(exception), exception);
                }
            }

            @Override
            public void onResponse(com.iqiyi.vipcashier.model.UpgradeSingleResult upgradeSingleResult)
            {
                long endTime = System.nanoTime();
                long cost_time = endTime - beign_time;
                String costTime;
                if (cost_time / 1000000L > 0L) {
                    costTime = String.valueOf(cost_time / 1000000L);
                } else {
                    costTime = "-1";
                }
                if (view != null) {
                    view.updateView(upgradeSingleResult, costTime, "", null);
                }
            }
        });
    }

}
