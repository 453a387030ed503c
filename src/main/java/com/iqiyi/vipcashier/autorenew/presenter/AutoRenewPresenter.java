/*
 * Connects an auto-renew view to the network layer. Each request method builds a call through
 * AutoRenewRequest, enqueues it, and sends the result back to the view through a matching update
 * method; on error it sends null or a failure flag instead. The view is supplied at construction,
 * and the presenter registers itself with it so the view can call back. Every callback checks the
 * view for null before using it. Cancel results are judged by their response code, while data
 * loads are passed to the view as received.
 */
package com.iqiyi.vipcashier.autorenew.presenter;

import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.TimeUtils;
import com.iqiyi.basepay.pingback.PingbackErrorCode;
import com.iqiyi.basepay.pingback.PingbackFailType;
import com.iqiyi.vipcashier.autorenew.contract.IAutoRenewContract;
import com.iqiyi.vipcashier.autorenew.contract.IAutoRenewPresenter;
import com.iqiyi.vipcashier.autorenew.model.AutoRenewData;
import com.iqiyi.vipcashier.autorenew.model.AutoRenewResearchData;
import com.iqiyi.vipcashier.autorenew.model.MonthlyCancelResult;
import com.iqiyi.vipcashier.autorenew.model.PrivilegeInfo;
import com.iqiyi.vipcashier.request.AutoRenewRequest;
import com.iqiyi.vipcashier.retain.model.AutoRenewRetainData;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

public class AutoRenewPresenter implements IAutoRenewPresenter {
    /**
     * The only state held here; every callback reads it when the response arrives, not when the
     * request was made.
     */
    private IAutoRenewContract.IAutoRenewView view;

    /**
     * The field is assigned before setPresenter, so the presenter already holds the view when it
     * is handed over.
     */
    public AutoRenewPresenter(IAutoRenewContract.IAutoRenewView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void requestPrivilege(AutoRenewData.AutoRenewVip vip) {
        // Only a vipType equal to "4" gets the first plan code; any other type, including a null
        // vipType, gets the second. The vip itself must not be null, since its vipType is read
        // directly.
        String planCode = "4".equals(vip.vipType) ? "985b873810ea8c35" : "82ecf89fe294bf31";
        AutoRenewRequest.getPrivilegeInfo(planCode, vip.vipType).enqueue(new INetworkCallback<PrivilegeInfo>() {
            @Override
            public void onErrorResponse(Exception e) {
                // A failed request reaches the view as null, so updatePrivilege has to treat null
                // as the error state.
                if (view != null) {
                    view.updatePrivilege(null);
                }
            }

            @Override
            public void onResponse(PrivilegeInfo privilegeInfo) {
                if (view != null) {
                    view.updatePrivilege(privilegeInfo);
                }
            }
        });
    }

    @Override
    public void requestRetainData(AutoRenewData.AutoRenewVip vip) {
        // The vip is captured by the callback and returned with the result, so the view knows
        // which membership the retain data belongs to.
        AutoRenewRequest.getRetainData(vip.vipType).enqueue(new INetworkCallback<AutoRenewRetainData>() {

            @Override
            public void onResponse(AutoRenewRetainData autoRenewRetainData) {
                if (view != null) {
                    view.updateRetainView(autoRenewRetainData, vip);
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                // Failure is signalled by null data, with the same vip as on success.
                if (view != null) {
                    view.updateRetainView(null, vip);
                }
            }
        });
    }

    @Override
    public void requestAutoRenewData(String cashierTypes) {
        HttpRequest<AutoRenewData> request = AutoRenewRequest.getAutoRenewData(cashierTypes);

        // The start time is taken before enqueue, so the elapsed time covers queueing as well as
        // the network round trip; nanoTime is used because it is monotonic.
        final long beign_time = System.nanoTime();
        request.enqueue(new INetworkCallback<AutoRenewData>() {
            @Override
            public void onErrorResponse(Exception e) {
                if (view != null) {
                    String cost_time = TimeUtils.getElapsedTime(beign_time);
                    // On error the view gets no data, plus a request-failure type and an error
                    // code derived from the exception, for reporting.
                    view.updatePageView(null, cost_time, PingbackFailType.FAIL_REQUEST, PingbackErrorCode.fromException(e));
                }
            }

            @Override
            public void onResponse(AutoRenewData autoRenewData) {
                if (view != null) {
                    String cost_time = TimeUtils.getElapsedTime(beign_time);
                    // On success the failure type and error code are empty strings rather than
                    // null.
                    view.updatePageView(autoRenewData, cost_time, "", "");
                }
            }
        });
    }

    @Override
    public void cancelOne(String orderCode, int cancelType, String from) {
        AutoRenewRequest.cancelOne(orderCode, cancelType, from).enqueue(new INetworkCallback<MonthlyCancelResult>() {
            @Override
            public void onErrorResponse(Exception e) {
                if (view != null) {
                    // A network error reports failure with an empty message, because no server
                    // message exists.
                    view.updateCancelOneView(false,"");
                }
            }

            @Override
            public void onResponse(MonthlyCancelResult result) {
                // Only a non-null result whose code is exactly "A00000" counts as success.
                // Otherwise the view gets false, plus the server message, or an empty string when
                // there is no result at all.
                if (result == null || CommonUtils.isEmptyString(result.code) || !"A00000".equals(result.code)) {
                    if (view != null) {
                        view.updateCancelOneView(false,result == null ? "" : result.message);
                    }
                } else {
                    if (view != null) {
                        view.updateCancelOneView(true,result.message);
                    }
                }
            }
        });
    }

    @Override
    public void requestResearch(AutoRenewData.AutoRenewVip vip) {
        // As with retain data, null is passed on failure and the vip is echoed back with the
        // result.
        AutoRenewRequest.getResearchData(vip.vipType).enqueue(new INetworkCallback<AutoRenewResearchData>() {
            @Override
            public void onErrorResponse(Exception e) {
                if (view != null) {
                    view.updateResearchView(null, vip);
                }
            }

            @Override
            public void onResponse(AutoRenewResearchData researchData) {
                if (view != null) {
                    view.updateResearchView(researchData, vip);
                }
            }
        });
    }

    @Override
    public void cancelAll(final AutoRenewRetainData result, final AutoRenewData.AutoRenewVip vip, final String cancel_scene, final String old_vip_code) {
        // Only vipType and cancel_scene are sent; result and old_vip_code are not used by the
        // request and are passed to the view unchanged.
        AutoRenewRequest.cancelAll(vip.vipType, cancel_scene).enqueue(new INetworkCallback<MonthlyCancelResult>() {
            @Override
            public void onErrorResponse(Exception e) {
                if (view != null) {
                    // A network error reports type 0, the same value as a rejected cancel.
                    view.updateCancelAll(result, vip, 0, old_vip_code);
                }
            }

            @Override
            public void onResponse(MonthlyCancelResult obj) {
                if (obj == null || CommonUtils.isEmptyString(obj.code) || !"A00000".equals(obj.code)) {
                    if (view != null) {
                        view.updateCancelAll(result, vip, 0, old_vip_code);
                    }
                } else {
                    if (view != null) {
                        // 0 = failed, 1 = cancel from management, 2 = cancel and unbind from management
                        int type = 0;
                        // A successful cancel whose scene matches neither string still reports 0,
                        // the same as a failure.
                        if ("cancel_management".equals(cancel_scene)) {
                            type = 1;
                        } else if ("cancel_management_unbind".equals(cancel_scene)) {
                            type = 2;
                        }
                        view.updateCancelAll(result, vip, type, old_vip_code);
                    }
                }
            }
        });
    }
}
