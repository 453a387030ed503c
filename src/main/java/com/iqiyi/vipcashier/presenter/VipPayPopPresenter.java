/*
 * Loads product data for a pop-up pay panel and hands the view either a success payload or an
 * error. requestPayData checks connectivity, sends a request built by RetainRequestBuilder and
 * sorts out the reply in the callback. Before the success check, sortProducts merges the first
 * store's normal and auto-renew products into one list and picks a preselected product. It stores
 * that position in selectedIndex, which getSelectedIndex later returns. That field is the only
 * state shared between the callback and callers, and it reflects the last response that reached
 * sortProducts.
 */
package com.iqiyi.vipcashier.presenter;

import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.ExceptionHelper;
import com.iqiyi.basepay.utils.TimeUtils;
import com.iqiyi.basepay.parser.PayBaseModel;
import com.iqiyi.basepay.pingback.PingbackErrors;
import com.iqiyi.basepay.pingback.PingbackFailType;
import com.iqiyi.basepay.pingback.PingbackSender;
import com.iqiyi.vipcashier.contract.IVipPayPopContract;
import com.iqiyi.vipcashier.contract.IVipPayPopPresenter;
import com.iqiyi.vipcashier.model.VipPayData;
import com.iqiyi.vipcashier.model.DataParams;
import com.iqiyi.vipcashier.model.ProductItem;
import com.iqiyi.vipcashier.pingback.VipPingbackHelper;
import com.iqiyi.vipcashier.request.RetainRequestBuilder;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import java.util.ArrayList;
import java.util.List;

public class VipPayPopPresenter implements IVipPayPopPresenter {

    private IVipPayPopContract.IVipPayView view;
    /**
     * Position of the preselected product within the merged productList of the first store; stays
     * 0 until a response is sorted, and is also 0 when that list is empty.
     */
    private int     selectedIndex = 0;

    public VipPayPopPresenter(IVipPayPopContract.IVipPayView view) {
        this.view = view;
        // Registers this presenter with the view straight away, so the view must be non-null here
        // even though later code checks it for null.
        this.view.setPresenter(this);
    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void requestPayData(final DataParams payDataParams, final String block) {
        // Without connectivity, the view gets a NO_NETWORK error with blank message, time and
        // cost, no request is sent and no pingback is recorded.
        if (!CommonUtils.isNetworkAvailable(null)) {
            if (view != null) {
                view.updateError("", "", "", PingbackFailType.NETWORK, PingbackErrors.NO_NETWORK);
            }
            return;
        }

        HttpRequest<VipPayData> request = RetainRequestBuilder.buildPopRequest(payDataParams);
        // Start time is taken just before sending so that the elapsed time passed to the view
        // covers the whole round trip.
        final long begin_time = System.nanoTime();
        request.sendRequest(new INetworkCallback<VipPayData>() {

            @Override
            public void onErrorResponse(Exception e) {
                String time = TimeUtils.elapsedSince(begin_time);
                if (view != null) {
                    view.updateError("", time, "", PingbackFailType.NETWORK, PingbackErrors.getErrorCode(e));
                }

                // Only transport failures send this pingback keyed by pid; server-side failures in
                // onResponse only update the view.
                PingbackSender.sendPingback(payDataParams.pid, ExceptionHelper.toErrorCode(e), time);
            }

            @Override
            public void onResponse(VipPayData response) {
                String time = TimeUtils.elapsedSince(begin_time);
                if (response != null) {
                    // Only a code equal to this literal counts as success; any other code is
                    // passed unchanged to the view as the error code.
                    if ("".equals(response.code)) {
                        if (response.storeInfoList != null
                                && response.storeInfoList.size() >= 1) {
                            // Sorting runs before the product check below, so the check sees the
                            // merged list: an empty productList plus two auto-renew products still
                            // yields two items and succeeds.
                            sortProducts(response);
                            if (response.storeInfoList.get(0).productList != null
                                    && response.storeInfoList.get(0).productList.size() >= 1
                                    && view != null) {
                                // Success also needs a live view; with a null view control falls
                                // to the error branch below, whose own null check also fails, so
                                // nothing is shown and no statistics are sent.
                                view.updateSuccess(response, time, response.cost);
                                VipPingbackHelper.sendStatistics(payDataParams, response.abTest, "", time, block);
                                return;
                            }
                        }
                        // Reached when the success code came back but storeInfoList or the merged
                        // product list is empty; the server's msg and cost are still forwarded.
                        if (view != null) {
                            view.updateError(response.msg, time, response.cost,
                                    PingbackFailType.SERVER, PingbackErrors.DEFAULT_ERROR);
                        }
                    } else {
                        if (view != null) {
                            view.updateError(response.msg, time, response.cost,
                                    PingbackFailType.SERVER, response.code);
                        }
                    }
                } else {
                    if (view != null) {
                        view.updateError("", time, "", PingbackFailType.SERVER, PingbackErrors.DEFAULT_ERROR);
                    }
                }
            }
        });
    }

    /**
     * 先合并后重新排序.如果有选中产品,或者设置selectedIndex.
     */
    private void sortProducts(VipPayData data) {
        // 合并商品数据
        List<ProductItem> products = new ArrayList<>();
        // Only the first store entry is merged and sorted; any further entries are left as
        // received.
        if (data.storeInfoList != null && data.storeInfoList.size() >= 1) {
            if (data.storeInfoList.get(0).productList != null) {
                products.addAll(data.storeInfoList.get(0).productList);
            }
            if (data.storeInfoList.get(0).autoProductList != null) {
                products.addAll(data.storeInfoList.get(0).autoProductList);
            }
            if (data.storeInfoList.get(0).productList == null) {
                data.storeInfoList.get(0).productList = new ArrayList<>();
            }
            // The sorted merged list replaces productList, so afterwards productList also contains
            // the auto-renew items while autoProductList is left unchanged.
            data.storeInfoList.get(0).productList = PayBaseModel.sort(products); //数据重排序
            // selectedIndex is updated here even if the caller then reports an error because the
            // list is empty.
            selectedIndex = selectDefaultProduct(data.storeInfoList.get(0).productList);  //选中一个产品
        }
    }

    /**
     * Returns the index of the first product already flagged selected; if none is flagged, it
     * flags item 0 and returns 0. For flags [false, true, true] it returns 1; for [false, false]
     * it sets item 0 and returns 0; an empty list returns 0 unchanged.
     */
    private int selectDefaultProduct(List<ProductItem> products){
        boolean hasSelected = false;
        int selectedIndex=0;
        for (int i = 0; i < products.size(); i++) {
            if (products.get(i).selected) {
                hasSelected = true;
                selectedIndex = i;
                break;
            }
        }
        if (hasSelected == false && products.size() > 0) {
            products.get(0).selected = true;
            selectedIndex = 0;
        }
        return selectedIndex;
    }
}
