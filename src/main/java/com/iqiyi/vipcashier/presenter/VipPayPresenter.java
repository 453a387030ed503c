/*
 * Loads the full cashier data, validates it and turns each store entry into a StorePayInfo keyed
 * by pid for the view. requestPayData checks connectivity, opens a PingbackTracker session (begin,
 * mark, prepare) and sends the request. Its callback either calls updateSuccess with the
 * presenter's fields or calls updateError, and on every error path it records the timing and
 * finishes the tracker. checkPayData fills storeStyle, titleList, moreVipData and storePayInfoMap
 * as side effects, and buildStorePayInfos reads storeStyle while building the map. These fields
 * outlive a single request: values from an earlier response remain when a later one omits them.
 */
package com.iqiyi.vipcashier.presenter;

import com.iqiyi.basepay.config.PayGlobals;
import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.ExceptionHelper;
import com.iqiyi.basepay.utils.TimeUtils;
import com.iqiyi.basepay.parser.PayBaseModel;
import com.iqiyi.basepay.pingback.PingbackErrors;
import com.iqiyi.basepay.pingback.PingbackFailType;
import com.iqiyi.basepay.pingback.PingbackSender;
import com.iqiyi.basepay.pingback.PingbackTracker;
import com.iqiyi.vipcashier.contract.IVipPayContract;
import com.iqiyi.vipcashier.contract.IVipPayPresenter;
import com.iqiyi.vipcashier.model.MoreVipData;
import com.iqiyi.vipcashier.model.VipPayData;
import com.iqiyi.vipcashier.model.VipTitle;
import com.iqiyi.vipcashier.model.StorePayInfo;
import com.iqiyi.vipcashier.model.DataParams;
import com.iqiyi.vipcashier.model.ProductItem;
import com.iqiyi.vipcashier.pingback.VipPingbackHelper;
import com.iqiyi.vipcashier.request.RetainRequestBuilder;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VipPayPresenter implements IVipPayPresenter {

    private IVipPayContract.IVipPayView view;
    /**
     * Replaced only when a response carries a non-null titleList, so an older list can be passed
     * to the view.
     */
    private List<VipTitle> titleList;

    private String storeStyle;
    /**
     * Created lazily on the first store-mode validation and never cleared; entries are overwritten
     * per pid, so pids from earlier responses stay in it.
     */
    private Map <String, StorePayInfo> storePayInfoMap;
    /**
     * Replaced only when a more-VIP response has a non-empty vipTypeInfoList.
     */
    private MoreVipData moreVipData;

    public VipPayPresenter(IVipPayContract.IVipPayView view) {
        this.view = view;
        // view is dereferenced without a null check, so the constructor fails on a null view.
        view.setPresenter(this);
    }

    @Override
    public void requestPayData(final DataParams payDataParams, final String block) {
        if (!CommonUtils.isNetworkAvailable(null)) {
            if (view != null) {
                view.updateError("", "", "", PingbackFailType.NETWORK, PingbackErrors.NO_NETWORK);
            }
            return;
        }

        HttpRequest<VipPayData> request = RetainRequestBuilder.buildRequest(payDataParams);
        // The tracker session starts before sending; each error branch below ends it with record
        // and finish, while the success branch records and sets responseTime but does not call
        // finish.
        PingbackTracker.begin();
        PingbackTracker.mark(payDataParams.pid, 0);
        PingbackTracker.prepare();
        final long begin_time = System.nanoTime();
        request.sendRequest(new INetworkCallback<VipPayData>() {

            @Override
            public void onErrorResponse(Exception e) {
                String time = TimeUtils.elapsedSince(begin_time);
                if (view != null) {
                    view.updateError("", time, "", PingbackFailType.NETWORK, PingbackErrors.getErrorCode(e));
                }

                PingbackSender.sendPingback(payDataParams.pid, ExceptionHelper.toErrorCode(e), time);
                PingbackTracker.record(time, "");
                PingbackTracker.finish();
            }

            @Override
            public void onResponse(VipPayData response) {
                String time = TimeUtils.elapsedSince(begin_time);
                if (response != null) {
                    if ("".equals(response.code)) {
                        // Wall-clock timestamp taken when the response arrives, unlike the
                        // nanoTime start, which is used only for the elapsed duration.
                        long requestTime = System.currentTimeMillis();
                        // checkPayData updates presenter fields even when it returns an error
                        // code, so a rejected response can still change storeStyle, titleList or
                        // the map.
                        String errCode = checkPayData(payDataParams, response);
                        if (view != null) {
                            // The value returned at the end of checkPayData is the one treated
                            // here as valid.
                            if(CommonUtils.isEmpty(errCode)) {
                                PingbackTracker.record(time, "");
                                PingbackTracker.responseTime = TimeUtils.formatTime(requestTime);
                                // The view receives the presenter's accumulated fields, not the
                                // response's, so data kept from earlier responses can appear
                                // alongside the new storeCode.
                                view.updateSuccess(response.storeCode, storeStyle, moreVipData, titleList, storePayInfoMap, time, response.cost);
                            } else {
                                view.updateError("", time, response.cost, PingbackFailType.SERVER, errCode);
                                PingbackTracker.record(time, "");
                                PingbackTracker.finish();
                            }
                        }

                        // Sent for every response carrying the success code, including ones
                        // checkPayData rejected and ones arriving while view is null.
                        PingbackSender.sendPingback(payDataParams.pid, "", time);
                        VipPingbackHelper.sendStatistics(payDataParams, response.abTest, "", time, block);
                    } else {
                        if (view != null) {
                            view.updateError(response.msg, time, response.cost, PingbackFailType.SERVER, response.code);
                        }

                        // The server's own code is used both for the view and for the pingback.
                        PingbackSender.sendPingback(payDataParams.pid, response.code, time);
                        PingbackTracker.record(time, "");
                        PingbackTracker.finish();
                    }
                } else {
                    if (view != null) {
                        view.updateError("", time, "", PingbackFailType.SERVER, PingbackErrors.DEFAULT_ERROR);
                    }

                    PingbackSender.sendPingback(payDataParams.pid, "", time);
                    PingbackTracker.record(time, "");
                    PingbackTracker.finish();
                }
            }
        });

        // Set once sendRequest returns, regardless of outcome; the offline early return skips it.
        PayGlobals.payRequestKey = payDataParams.getKey();
    }

    /**
     * Checks run in a fixed order: style, titles, then either the more-VIP data or the store list.
     * The first failing check returns its PingbackErrors code.
     */
    private String checkPayData(DataParams payDataParams, VipPayData data) {
        // A blank storeStyleType keeps the style from a previous response.
        if (!CommonUtils.isEmpty(data.storeStyleType)) {
            storeStyle = data.storeStyleType;
        }
        if (!"".equals(storeStyle) && !"".equals(storeStyle)) {
            return PingbackErrors.STORE_STYLE_ERROR;
        }

        if (data.titleList != null) {
            titleList = data.titleList;
        }

        // In more-VIP mode only moreVipData is checked and kept; storeInfoList is ignored and
        // storePayInfoMap is not touched.
        if (payDataParams.isMoreVip) {
            if (data.moreVipData != null && data.moreVipData.vipTypeInfoList != null
                    && data.moreVipData.vipTypeInfoList.size() > 0) {
                moreVipData = data.moreVipData;
            } else {
                return PingbackErrors.MORE_VIP_EMPTY;
            }
        } else {
            if (data.storeInfoList != null && data.storeInfoList.size() > 0) {
                // The map is created before the per-store check, so it can exist while still empty
                // after a PRODUCT_EMPTY rejection.
                if (storePayInfoMap == null) {
                    storePayInfoMap = new HashMap<>();
                }
                // Every store needs at least one product in either list. With stores A (two
                // products) and B (none), the whole response is rejected as PRODUCT_EMPTY before
                // any map entry is written.
                for (int i = 0; i < data.storeInfoList.size(); i++) {
                    if ((data.storeInfoList.get(i).autoProductList == null
                            || data.storeInfoList.get(i).autoProductList.size() <= 0)
                            && (data.storeInfoList.get(i).productList == null
                            || data.storeInfoList.get(i).productList.size() <= 0)) {
                        return PingbackErrors.PRODUCT_EMPTY;
                    }
                }
                buildStorePayInfos(data);
            } else {
                return PingbackErrors.STORE_INFO_EMPTY;
            }
        }
        return "";
    }

    /**
     * Builds one StorePayInfo per store and stores it under its pid; a repeated pid overwrites the
     * earlier entry, so the last store with that pid wins.
     */
    private void buildStorePayInfos(VipPayData data) {
        String pid;
        StorePayInfo storePayInfo;
        for (int i=0; i<data.storeInfoList.size(); i++) {
            pid = data.storeInfoList.get(i).pid;

            storePayInfo = new StorePayInfo();
            storePayInfo.storeStyle = storeStyle;
            if ("".equals(pid)) {
                storePayInfo.pidEmpty = true;
            } else {
                storePayInfo.pidEmpty = false;
            }
            storePayInfo.abTest = data.abTest;
            storePayInfo.showAutoRenew = data.showAutoRenew;

            // Every StorePayInfo receives the per-pid flags of all stores, not only its own, keyed
            // by each store's pid.
            fillQuickLoginMaps(storePayInfo, data);

            storePayInfo.userInfo = data.userInfo;
            storePayInfo.productList = data.storeInfoList.get(i).productList;
            storePayInfo.autoProductList = data.storeInfoList.get(i).autoProductList;

            // Copies the response-wide maps, so these values are the same in every store's info.
            fillStoreData(storePayInfo, data);

            // The branch depends on the showAutoRenew value copied from the response just above.
            if ("".equals(storePayInfo.showAutoRenew)) {
                // The merged list is built from the raw store lists, not from the storePayInfo
                // copies that the branches below reassign.
                List<ProductItem> products = new ArrayList<>();
                if (data.storeInfoList.get(i).productList != null) {
                    products.addAll(data.storeInfoList.get(i).productList);
                }
                if (data.storeInfoList.get(i).autoProductList != null) {
                    products.addAll(data.storeInfoList.get(i).autoProductList);
                }

                // For a matching pid, the merged list is only used to find a preselected product;
                // afterwards both lists are sorted and get their own default index.
                if ("".equals(pid)) {
                    products = PayBaseModel.sort(products);
                    int index = selectDefaultProduct(products);
                    storePayInfo.showAutoRenew = "";
                    if (index >= 0 && index < products.size()) {
                        if ("".equals(products.get(index).type)) {
                            storePayInfo.showAutoRenew = "";
                        }
                    }

                    storePayInfo.productList = PayBaseModel.sort(storePayInfo.productList);
                    storePayInfo.defaultIndex = selectDefaultProduct(storePayInfo.productList);
                    storePayInfo.autoProductList = PayBaseModel.sort(storePayInfo.autoProductList);
                    storePayInfo.autoDefaultIndex = selectDefaultProduct(storePayInfo.autoProductList);
                } else {
                    // For other pids, normal and auto-renew products are shown as one sorted list,
                    // so the auto list is dropped and its index is reset to 0.
                    storePayInfo.productList = PayBaseModel.sort(products); //数据重排序
                    storePayInfo.defaultIndex = selectDefaultProduct(storePayInfo.productList);

                    storePayInfo.autoProductList = null;
                    storePayInfo.autoDefaultIndex = 0;
                }
            } else {
                // When showAutoRenew does not match, the two lists are sorted and given default
                // indexes separately, with no merging.
                storePayInfo.productList = PayBaseModel.sort(storePayInfo.productList);
                storePayInfo.defaultIndex = selectDefaultProduct(storePayInfo.productList);
                storePayInfo.autoProductList = PayBaseModel.sort(storePayInfo.autoProductList);
                storePayInfo.autoDefaultIndex = selectDefaultProduct(storePayInfo.autoProductList);
            }

            storePayInfoMap.put(pid, storePayInfo);
        }
    }

    /**
     * Each map is keyed by store pid, so a repeated pid keeps only the last store's value.
     */
    private void fillQuickLoginMaps(StorePayInfo storePayInfo, VipPayData data) {
        if (data.storeInfoList != null) {
            for (int i=0; i<data.storeInfoList.size(); i++) {
                storePayInfo.userAutoRenew.put(data.storeInfoList.get(i).pid, data.storeInfoList.get(i).userAutoRenew);
                storePayInfo.isValidVip.put(data.storeInfoList.get(i).pid, data.storeInfoList.get(i).isValidVip);
                storePayInfo.weichatQuickLogin.put(data.storeInfoList.get(i).pid, data.storeInfoList.get(i).weichatQuickLogin);
                storePayInfo.allPaymentQuickPay.put(data.storeInfoList.get(i).pid, data.storeInfoList.get(i).allPaymentQuickPay);
                storePayInfo.autoRenewRemindBubble.put(data.storeInfoList.get(i).pid, data.storeInfoList.get(i).autoRenewRemindBubble);
                storePayInfo.welfareAreaFold.put(data.storeInfoList.get(i).pid, data.storeInfoList.get(i).welfareAreaFold);
                storePayInfo.showPasswordFreeWindow.put(data.storeInfoList.get(i).pid, data.storeInfoList.get(i).showPasswordFreeWindow);
            }
        }
    }

    /**
     * Copies response-level maps into the per-store object with putAll, adding to whatever entries
     * the new StorePayInfo already holds.
     */
    private void fillStoreData(StorePayInfo storePayInfo, VipPayData data) {
        storePayInfo.autoRenew.putAll(data.autoRenew);
        storePayInfo.vipStatusDetails.putAll(data.vipStatusDetails);
        storePayInfo.expcodeData.putAll(data.expcodeData);
        storePayInfo.phonePay.putAll(data.phonePay);
        storePayInfo.youngVipShowLocation1.putAll(data.youngVipShowLocation1);
        storePayInfo.youngVipShowLocation2.putAll(data.youngVipShowLocation2);
        storePayInfo.youngVipShowLocation3.putAll(data.youngVipShowLocation3);

        storePayInfo.welfareLocationList.putAll(data.welfareLocationList);
        storePayInfo.mImageResourceLocationGroups.putAll(data.mImageResourceLocationGroups);
        storePayInfo.mTextResourceLocationGroups.putAll(data.mTextResourceLocationGroups);
        storePayInfo.autoRenewServiceLocation.putAll(data.autoRenewServiceLocation);
        storePayInfo.customServiceLocation.putAll(data.customServiceLocation);

        storePayInfo.corePriLeftTitle.putAll(data.corePriLeftTitle);
        storePayInfo.corePriRightTitle.putAll(data.corePriRightTitle);
        storePayInfo.corePriBigImg.putAll(data.corePriBigImg);
        storePayInfo.basePriLeftTitle.putAll(data.basePriLeftTitle);
        storePayInfo.basePriRightTitle.putAll(data.basePriRightTitle);
        storePayInfo.basePriList.putAll(data.basePriList);

        storePayInfo.agreementUpdate.putAll(data.agreementUpdate);
        storePayInfo.agreementList.putAll(data.agreementList);
        storePayInfo.commonQuesData.putAll(data.commonQuesData);
        storePayInfo.vipServiceAgreementLocation.putAll(data.vipServiceAgreementLocation);
        storePayInfo.marketingModuleList.putAll(data.marketingModuleList);

        storePayInfo.upgradeTopTitle.putAll(data.upgradeTopTitle);
        storePayInfo.upgradeTopSubTitle.putAll(data.upgradeTopSubTitle);
        storePayInfo.diamondChangeDesc.putAll(data.diamondChangeDesc);
        storePayInfo.autorenewProductPackage.putAll(data.autorenewProductPackage);
        storePayInfo.normalProductPackage.putAll(data.normalProductPackage);

        storePayInfo.vipTypeRightsSupplement.putAll(data.vipTypeRightsSupplement);
        storePayInfo.vipTypeRights.putAll(data.vipTypeRights);

        storePayInfo.passwordFreeServiceLocation.putAll(data.passwordFreeServiceLocation);
        storePayInfo.payButtonContextAutorenew.putAll(data.payButtonContextAutorenew);
        storePayInfo.payButtonContext.putAll(data.payButtonContext);
    }

    /**
     * Same rule as the pop-up presenter: returns the first flagged index, otherwise flags item 0
     * and returns 0; an empty list yields 0 with nothing changed.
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
