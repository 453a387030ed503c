/*
 * Shows the result of a VIP payment. onViewCreated reads the order code and flags from the
 * arguments, then about 300 ms later asks the presenter for that order's result, and showPayResult
 * renders whatever data it is handed. Success data gets one of four layouts, chosen by which
 * bottom-layer lists are present; any other code gets an error view whose retry repeats the
 * request. Leaving the page, by back or onLeave, sends a result report when popups are on, then
 * finishes the activity or steps back depending on the result code.
 */
package com.iqiyi.vipcashier.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.iqiyi.basepay.pay.util.VipInfoUtils;
import com.iqiyi.basepay.pingback.PingbackHelper;
import com.iqiyi.basepay.user.UserInfoHelper;
import com.iqiyi.basepay.util.ResourceConfig;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.model.VipPayResultData;
import com.iqiyi.vipcashier.pingback.PayResultPingback;
import com.iqiyi.vipcashier.presenter.ResultPresenter;
import com.iqiyi.vipcashier.retain.AltThemeStyle;
import com.iqiyi.vipcashier.retain.DefaultThemeStyle;
import com.iqiyi.vipcashier.retain.PayViewUtils;
import com.iqiyi.vipcashier.view.RetainResultCallback;
import com.iqiyi.vipcashier.view.VipPayResultView;
import com.iqiyi.vipcashier.views.PayResultCancelPayView;
import com.iqiyi.vipcashier.views.PayResultExclusiveGiftView;
import com.iqiyi.vipcashier.views.PayResultFloatPopup;
import com.iqiyi.vipcashier.views.PayResultGiftProductView;
import com.iqiyi.vipcashier.views.PayResultHaveNoOfferView;
import com.iqiyi.vipcashier.views.PayResultOrderInfoView;
import com.iqiyi.vipcashier.views.PayResultRadianView;
import com.iqiyi.vipcashier.views.PayResultVipWelfareView;

public class VipPayResultFragment extends VipBaseFragment implements VipPayResultView {
    private LinearLayout resultContainer;
    /**
     * Must be set through setPresenter before the delayed request in onViewCreated runs, or that
     * request throws.
     */
    private RetainResultCallback presenter;
    private VipPayResultData resultData;
    private String orderCode = "";
    /**
     * True only when the "isShowPop" argument is "1"; onStop clears it, so after the page has been
     * stopped no float popup appears and no report is sent on leaving.
     */
    private boolean showPop;
    /**
     * Read from the "fail" argument; reportPayResult sends it as the result when the code is not
     * A00000.
     */
    private String failCode;
    private String payTypeExtra;
    /**
     * Filled from the order's vipType and used for the theme, the views and the pingbacks; stays
     * empty without order info.
     */
    private String payType = "";
    private String cashType;
    /**
     * Created once by getOrCreateFloatLayer and reused by later layouts.
     */
    private PayResultFloatPopup floatLayer;

    /**
     * Back through onLeave and the back listener set in onResume both end in closeResultPage.
     */
    @Override
    public void onLeave() {
        closeResultPage();
    }

    @Override
    public void showResultPage() {
        showLoading(getString(R.string.p_result_pay_loading));
    }

    @Override
    public void showLoadFailed() {
        dismissDialogs();
    }

    @Override
    public void setPresenter(RetainResultCallback presenter) {
        // A null presenter makes the fragment build its own ResultPresenter, with itself as the
        // view.
        if (presenter != null) {
            this.presenter = presenter;
        } else {
            this.presenter = new ResultPresenter(this, getActivity());
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mContainerView = inflater.inflate(R.layout.p_vip_result_success_page, container, false);
        resultContainer = (LinearLayout) mContainerView.findViewById(R.id.p_result_container);
        return mContainerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeResultPage();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        showPop = false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle arguments = getArguments();
        // Without arguments the fields keep their defaults: orderCode stays empty and showPop
        // false.
        if (arguments != null) {
            orderCode = arguments.getString("orderCode");
            String pop = arguments.getString("isShowPop");
            showPop = TextUtils.equals(pop, "1");
            failCode = arguments.getString("fail");
            payTypeExtra = arguments.getString("paytype");
            cashType = arguments.getString("cash");
        }


        // postDelayed runs the request on the main thread about 300 ms later, by which time
        // setPresenter must have been called.
        resultContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.onRetainResult(orderCode);
            }
        }, 300);

    }

    @Override
    public void showPayResult(VipPayResultData mResultData) {
        if (mResultData != null) {
            resultData = mResultData;
            VipPayResultData.OrderInfo orderInfo = this.resultData.mOrderInfo;
            if (orderInfo != null) {
                payType = orderInfo.vipType;
            }
            // Sets the theme maps from payType before any result views are built.
            reportPage();
            if (TextUtils.equals(this.resultData.code, "A00000")) {
                setTitle(getString(R.string.p_result_pay_success));
                // User info is refreshed on every success result, whatever layout follows.
                UserInfoHelper.refreshUserInfo();
                // With both mOrderInfo and welfare present, the lists pick the layout:
                // privilegeList and activityModuleList both empty gives the no-offer layout, only
                // privileges gives gift without exclusive, and only activity modules gives radian
                // with exclusive. Both lists filled, or no order info or welfare, falls through to
                // the full layout; for example, one privilege and one activity module shows order
                // info, gift, exclusive and welfare views.
                if (this.resultData.mOrderInfo != null && this.resultData.mBottomLayer.welfare != null && !PayViewUtils.isNotEmpty(this.resultData.mBottomLayer.privilegeList) && !PayViewUtils.isNotEmpty(this.resultData.mBottomLayer.activityModuleList)) {
                    showNoOfferLayout();
                    PayResultPingback.sendRpageOnlyPingback(payType);
                    return;
                }
                if (this.resultData.mOrderInfo != null && this.resultData.mBottomLayer.welfare != null && PayViewUtils.isNotEmpty(this.resultData.mBottomLayer.privilegeList) && !PayViewUtils.isNotEmpty(this.resultData.mBottomLayer.activityModuleList)) {
                    showGiftNoExclusiveLayout();
                    PayResultPingback.sendRpageOnlyPingback(payType);
                    return;
                }
                if (this.resultData.mOrderInfo != null && this.resultData.mBottomLayer.welfare != null && !PayViewUtils.isNotEmpty(this.resultData.mBottomLayer.privilegeList) && PayViewUtils.isNotEmpty(this.resultData.mBottomLayer.activityModuleList)) {
                    showRadianExclusiveLayout();
                    PayResultPingback.sendRpageOnlyPingback(payType);
                    return;
                }
                showFullLayout();
            } else {
                // Any other code, including null, gets the error view with its retry.
                showErrorResult(this.resultData.code);
            }
            // Sent here for non-success results and for the full layout; the other layouts send it
            // before they return.
            PayResultPingback.sendRpageOnlyPingback(payType);
        }
    }

    /**
     * Replaces the container's content with a full-size error view; its retry asks the presenter
     * again for the same orderCode, and its status callback sets the page title to the string it
     * passes.
     */
    private void showErrorResult(String resultCode) {
        if (resultContainer != null) {
            resultContainer.removeAllViews();
            PayResultCancelPayView errorView = new PayResultCancelPayView(getActivity());
            errorView.setRefreshPageInterface(new PayResultCancelPayView.RefreshPageCallback() {
                @Override
                public void onRetry() {
                    presenter.onRetainResult(orderCode);
                }

                @Override
                public void onStatusChanged(String resultCode) {
                    setTitle(resultCode);
                }
            });
            errorView.setResultCode(resultCode);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            resultContainer.addView(errorView, params);
        }
    }

    private void addOrderInfoView(LinearLayout.LayoutParams params) {
        PayResultOrderInfoView orderInfoView = new PayResultOrderInfoView(getActivity(), payType);
        orderInfoView.setData(resultData.mOrderInfo);
        orderInfoView.setFloatLayerView(getOrCreateFloatLayer());
        resultContainer.addView(orderInfoView, params);
    }

    /**
     * Returns null whenever showPop is false. Otherwise it creates the popup once, when the
     * float-layer data has a welcome, privilege or red-packet part, and shows it on every call;
     * without such data it returns the popup made earlier, if any.
     */
    private PayResultFloatPopup getOrCreateFloatLayer() {
        if (showPop) {
            if (resultData.mFloatLayer != null && (resultData.mFloatLayer.welcomeInfo != null || resultData.mFloatLayer.privilege != null || resultData.mFloatLayer.redPacket != null)) {
                if (floatLayer == null) {
                    floatLayer = new PayResultFloatPopup(getActivity(), resultContainer, resultData.mFloatLayer, payType);
                }
                floatLayer.show();
            }
            return floatLayer;
        } else {
            return null;
        }
    }

    private void addGiftProductView(LinearLayout.LayoutParams params) {
        PayResultGiftProductView giftProductView = new PayResultGiftProductView(getActivity(), payType);
        giftProductView.setData(resultData.mBottomLayer.privilegeList);
        resultContainer.addView(giftProductView, params);
    }

    private void addExclusiveGiftView(LinearLayout.LayoutParams params) {
        PayResultExclusiveGiftView exclusiveGiftView = new PayResultExclusiveGiftView(getActivity(), payType);
        exclusiveGiftView.setData(resultData.mBottomLayer.activityModuleList);
        resultContainer.addView(exclusiveGiftView, params);
    }

    private void addRadianView(LinearLayout.LayoutParams params) {
        PayResultRadianView radianView = new PayResultRadianView(getActivity());
        resultContainer.addView(radianView, params);
    }

    private void addWelfareView(LinearLayout.LayoutParams params) {
        PayResultVipWelfareView welfareView = new PayResultVipWelfareView(getActivity(), payType);
        welfareView.setData(resultData.mBottomLayer.welfare);
        resultContainer.addView(welfareView, params);
    }

    private void addNoOfferView(LinearLayout.LayoutParams params) {
        PayResultHaveNoOfferView haveNoOfferView = new PayResultHaveNoOfferView(getActivity());
        resultContainer.addView(haveNoOfferView, params);
    }

    /**
     * Each layout first empties the container, so a repeated result does not stack views. This one
     * shows order info, the radian view and the no-offer view.
     */
    private void showNoOfferLayout() {
        if (resultContainer != null) {
            resultContainer.removeAllViews();

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            addOrderInfoView(params);
            addRadianView(params);
            addNoOfferView(params);
        }
    }

    /**
     * Order info, gift products, exclusive gifts and welfare, in that order.
     */
    private void showFullLayout() {
        if (resultContainer != null) {
            resultContainer.removeAllViews();

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            addOrderInfoView(params);
            addGiftProductView(params);
            addExclusiveGiftView(params);
            addWelfareView(params);
        }
    }

    /**
     * Order info, gift products and the no-offer view.
     */
    private void showGiftNoExclusiveLayout() {
        if (resultContainer != null) {
            resultContainer.removeAllViews();

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            addOrderInfoView(params);
            addGiftProductView(params);
            addNoOfferView(params);
        }
    }

    /**
     * Order info, the radian view, exclusive gifts and welfare.
     */
    private void showRadianExclusiveLayout() {
        if (resultContainer != null) {
            resultContainer.removeAllViews();

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            addOrderInfoView(params);
            addRadianView(params);
            addExclusiveGiftView(params);
            addWelfareView(params);
        }
    }

    /**
     * vipType "13" selects DefaultThemeStyle's colours and pictures; any other or empty value
     * selects AltThemeStyle's.
     */
    private void reportPage() {
        if ("13".equals(payType)) {
            ResourceConfig.getInstance().setMaps(DefaultThemeStyle.getColors(), DefaultThemeStyle.getPictures());
        } else {
            ResourceConfig.getInstance().setMaps(AltThemeStyle.getColors(), AltThemeStyle.getPictures());
        }
    }

    /**
     * Sends nothing once showPop is false. resultCode is "5" for A00000, "3" with failCode as the
     * result, and otherwise "4" with the server code; with no result data both stay empty. Null
     * cashType and payTypeExtra become empty strings first.
     */
    private void reportPayResult() {
        if (!showPop) {
            return;
        }
        String resultCode = "";
        String payResult = "";
        if (resultData != null) {
            if ("A00000".equals(resultData.code)) {
                resultCode = String.valueOf(5);
            } else if (!StringUtils2.isEmpty(failCode)) {
                resultCode = String.valueOf(3);
                payResult = failCode;
            } else {
                resultCode = String.valueOf(4);
                payResult = resultData.code;
            }
        }
        if (StringUtils2.isEmpty(cashType)) {
            cashType = "";
        }
        if (StringUtils2.isEmpty(payTypeExtra)) {
            payTypeExtra = "";
        }
        PingbackHelper.sendGpayPingback(resultCode, cashType, VipInfoUtils.getBossPlatform(), "", payTypeExtra, "", payResult);
    }

    /**
     * Does nothing without an activity, not even the report. Codes A00000 and Q00301 finish the
     * whole activity; any other code, or no result yet, steps back with goBack.
     */
    private void closeResultPage() {
        Activity activity = getActivity();
        if (activity != null) {
            reportPayResult();
            boolean needClose = true;
            if (resultData != null && (TextUtils.equals(resultData.code, "A00000") || TextUtils.equals(resultData.code, "Q00301"))) {
                needClose = false;
                activity.finish();
            }
            if (needClose) {
                goBack();
            }
        }
    }

    @Override
    public boolean interceptBackPress() {
        return true;
    }

}
