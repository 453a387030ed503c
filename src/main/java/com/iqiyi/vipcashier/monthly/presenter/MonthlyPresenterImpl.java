/*
 * Drives a monthly auto-renew screen by turning each MonthlyPresenter call into one asynchronous
 * AutoRenewApi request and routing the callback to the MonthlyView or to a toast through the
 * application context. The constructor registers the presenter with its view, so creating it is
 * all the wiring a screen needs. Five of the six handlers branch on the response code, with A00000
 * as the main path. loadRights is the only method here that shows loading; the step-two, enable
 * and cancel callbacks hide it, and a successful enable calls loadRights to refresh the page.
 */
package com.iqiyi.vipcashier.monthly.presenter;

import com.iqiyi.basepay.pay.PayManager;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.basepay.toast.ToastHelper;
import com.iqiyi.paywidget.model.MonthlyCancelResult;
import com.iqiyi.paywidget.model.MonthlyRights;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.api.AutoRenewApi;
import com.iqiyi.vipcashier.monthly.contract.MonthlyPresenter;
import com.iqiyi.vipcashier.monthly.contract.MonthlyView;
import com.iqiyi.vipcashier.autorenew.model.MonthlyCancelStepOneResult;
import com.iqiyi.vipcashier.autorenew.model.MonthlyOpenResult;
import com.iqiyi.vipcashier.autorenew.model.PrivilegeInfo;
import com.iqiyi.vipcashier.pingback2.CashierPingback;
import com.velreren.net.adapter.Callback2;

public class MonthlyPresenterImpl implements MonthlyPresenter {

    /**
     * Set once in the constructor and never replaced; every callback reads it when its response
     * arrives.
     */
    private MonthlyView view;


    public MonthlyPresenterImpl(MonthlyView view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    /**
     * Both paths end in showRights, a network error passing null, so the view must treat null as a
     * failed load.
     */
    @Override
    public void loadRights(String contractId) {
        view.showLoading();
        AutoRenewApi.getMonthlyRights(PayManager.getInstance().appContext, contractId)
                .enqueue(new Callback2<MonthlyRights>() {
                    @Override
                    public void onResponse(MonthlyRights monthlyRights) {
                        view.showRights(monthlyRights);
                    }

                    @Override
                    public void onErrorResponse(Exception e) {
                        view.showRights(null);
                    }
                });
    }

    /**
     * Calls the same AutoRenewApi endpoint as requestCancelStepTwo, with 4 where that method sends
     * 3.
     */
    @Override
    public void requestCancelStepOne(String contractId) {
        AutoRenewApi.getMonthlyCancelStepOne("4", contractId)
                .enqueue(new Callback2<MonthlyCancelStepOneResult>() {
                    @Override
                    public void onResponse(MonthlyCancelStepOneResult monthlyCancelStepOneResult) {
                        // A null result or empty code is dropped silently, so no feedback reaches
                        // the view; a network error below is shown as a toast.
                        if (monthlyCancelStepOneResult != null && !StringUtils2.isEmpty(monthlyCancelStepOneResult.code)) {
                            // A00000 hands the whole result to showCancelStepOne.
                            if ("A00000".equals(monthlyCancelStepOneResult.code)) {
                                view.showCancelStepOne(monthlyCancelStepOneResult);
                            } else {
                                /**
                                 * code不是A00000时展示接口的提示文案
                                 */
                                view.showCancelMessage(monthlyCancelStepOneResult.msg);
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(Exception e) {
                        ToastHelper.showToast(PayManager.getInstance().appContext, PayManager.getInstance().appContext.getString(R.string.phone_loading_data_bad_network));
                    }
                });
    }

    @Override
    public void requestCancelStepTwo(String contractId) {
        AutoRenewApi.getMonthlyCancelStepOne("3", contractId)
                .enqueue(new Callback2<MonthlyCancelStepOneResult>() {
                    @Override
                    public void onResponse(MonthlyCancelStepOneResult monthlyCancelStepOneResult) {
                        // Loading is hidden on every response before the code is checked, so even
                        // a null result clears it.
                        view.hideLoading();
                        if (monthlyCancelStepOneResult != null && !StringUtils2.isEmpty(monthlyCancelStepOneResult.code)) {
                            if ("A00000".equals(monthlyCancelStepOneResult.code)) {
                                // On A00000 the result goes to showStepOneResult, and data.type,
                                // as a string, is sent as the pingback value.
                                view.showStepOneResult(monthlyCancelStepOneResult);

//                                监测数据
                                CashierPingback.sendSaveBlockPingback(String.valueOf(monthlyCancelStepOneResult.data.type));
                            } else {
                                // Any other non-empty code reports failure without a message; a
                                // null result or empty code does nothing beyond hiding loading.
                                view.showStepTwoFailed();
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(Exception e) {
                        ToastHelper.showToast(PayManager.getInstance().appContext, PayManager.getInstance().appContext.getString(R.string.phone_loading_data_bad_network));
                        if (view != null) {
                            view.hideLoading();
                        }
                    }
                });
    }

    @Override
    public void checkPrivilege(String contractId) {
        // Exactly one toast is shown per callback. The message starts as p_get_pri_failed and
        // turns to p_get_pri_ok in two cases: code A00000 with daysurpluschance equal to 1, or
        // code Q00382 with conditionId 421. Example: A00000 with daysurpluschance 0 keeps the
        // failed text.
        AutoRenewApi.getPrivilegeInfo("YOUR_APP_ID", contractId).enqueue(new Callback2<PrivilegeInfo>() {
            @Override
            public void onResponse(PrivilegeInfo info) {
                String msg = PayManager.getInstance().appContext.getString(R.string.p_get_pri_failed);
                if (info != null && !StringUtils2.isEmpty(info.code)) {
                    if ("A00000".equals(info.code)) {
                        if (info.daysurpluschance == 1) {
                            msg = PayManager.getInstance().appContext.getString(R.string.p_get_pri_ok);
                        }
                    }
                    if ("Q00382".equals(info.code) && "421".equals(info.conditionId)) {
                        msg = PayManager.getInstance().appContext.getString(R.string.p_get_pri_ok);
                    }
                }
                ToastHelper.showToast(PayManager.getInstance().appContext, msg);
            }

            @Override
            public void onErrorResponse(Exception e) {
                ToastHelper.showToast(PayManager.getInstance().appContext, PayManager.getInstance().appContext.getString(R.string.p_get_pri_failed));
            }
        });
    }

    /**
     * contractId is final because the success path passes it to loadRights inside the callback.
     */
    @Override
    public void enableAutoRenew(final String contractId) {

        AutoRenewApi.getMonthlyOpenResult(contractId).enqueue(new Callback2<MonthlyOpenResult>() {
            @Override
            public void onResponse(MonthlyOpenResult monthlyOpenResult) {
                view.hideLoading();
                if (monthlyOpenResult != null && !StringUtils2.isEmpty(monthlyOpenResult.code)) {
                    // A00000 shows tips as a toast when present, then reloads rights, which shows
                    // loading again and ends in showRights.
                    if ("A00000".equals(monthlyOpenResult.code)) {

                        if (!StringUtils2.isEmpty(monthlyOpenResult.tips)) {
                            ToastHelper.showToast(PayManager.getInstance().appContext, monthlyOpenResult.tips);
                        }

                        // 打开自动续费成功,拉取最新数据,更新页面
                        loadRights(contractId);
                    } else if ("A00001".equals(monthlyOpenResult.code)) {
                        // 展示默认支付方式
                        if (monthlyOpenResult.bindPayTypes != null) {
                            // A00001 shows the bind pay types and sends the block pingback only
                            // when the list is non-null; any other code only hides loading.
                            view.showBindPayTypes(monthlyOpenResult.bindPayTypes);
                            CashierPingback.sendBlockPingback();
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                ToastHelper.showToast(PayManager.getInstance().appContext, PayManager.getInstance().appContext.getString(R.string.phone_loading_data_bad_network));
                if (view != null) {
                    view.hideLoading();
                }
            }
        });
    }

    /**
     * autoType is passed through unchanged to onCancelSuccess and the success pingback; the
     * interface names this parameter paytype.
     */
    @Override
    public void cancelAutoRenew(final String contractId, final String autoType) {

        AutoRenewApi.cancelAllAutoRenew(contractId).enqueue(new Callback2<MonthlyCancelResult>() {
            @Override
            public void onResponse(MonthlyCancelResult monthlyCancelResult) {
                view.hideLoading();
                if (monthlyCancelResult != null && !StringUtils2.isEmpty(monthlyCancelResult.code)) {
                    if ("A00000".equals(monthlyCancelResult.code)) {
                        // Only A00000 reaches onCancelSuccess; any other non-empty code and any
                        // network error both show p_cancel_failed.
                        view.onCancelSuccess(autoType);

//                        监测数据
                        CashierPingback.sendSuccessShowPingback(autoType);
                    } else {
                        ToastHelper.showToast(PayManager.getInstance().appContext, PayManager.getInstance().appContext.getString(R.string.p_cancel_failed));
                    }
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                ToastHelper.showToast(PayManager.getInstance().appContext, PayManager.getInstance().appContext.getString(R.string.p_cancel_failed));
                if (view != null) {
                    view.hideLoading();
                }
            }
        });
    }

}
