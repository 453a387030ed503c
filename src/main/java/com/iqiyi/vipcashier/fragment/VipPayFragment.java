/*
 * Drives the VIP cashier screen. A CashierDataSource loads the offer data and calls back through
 * the PayTypeView and ViewController methods here, mainly refreshView, showPayTypes,
 * showReloadView and showPrompt. renderContent rebuilds each panel from that data in a fixed
 * order. Each user choice (product, auto-renew toggle, coupon, bundle, pay type) is written into
 * cashierData, and then the price card is redrawn. startPay checks the order, and dispatchPay
 * sends it to the receipt page, the SMS page or PayManager, whose callbacks open
 * VipPayResultFragment or show errors. onCreate must find a URI in the arguments, because
 * payParams and moreVipPanel are built there and later steps dereference both.
 */
package com.iqiyi.vipcashier.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.basepay.dialog.PayAlertDialog;
import com.iqiyi.basepay.log.LogUtil;
import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.iqiyi.basepay.payconfig.PayConfig;
import com.iqiyi.basepay.pay.util.VipInfoUtils;
import com.iqiyi.basepay.timer.PayTimer;
import com.iqiyi.basepay.toast.ToastHelper;
import com.iqiyi.basepay.user.LoginPageHelper;
import com.iqiyi.basepay.user.UserInfoHelper;
import com.iqiyi.basepay.util.PrefsStore;
import com.iqiyi.basepay.util.ResourceConfig;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.basepay.util.UriBundles;
import com.iqiyi.payment.beans.PayError;
import com.iqiyi.payment.model.Location;
import com.iqiyi.payment.model.PayResultData;
import com.iqiyi.payment.pay.Pay;
import com.iqiyi.payment.pay.PayDialogs;
import com.iqiyi.payment.pay.PayManager;
import com.iqiyi.payment.pay.ViewController;
import com.iqiyi.paywidget.adapter.PayTypeAdapter;
import com.iqiyi.paywidget.adapter.VipProductAdapter;
import com.iqiyi.paywidget.model.AdditionalProduct;
import com.iqiyi.paywidget.model.CouponInfo;
import com.iqiyi.paywidget.model.PayInfo;
import com.iqiyi.paywidget.paytype.models.PayType;
import com.iqiyi.paywidget.paytype.view.PayTypesView;
import com.iqiyi.paywidget.views.VipAgreeView;
import com.iqiyi.paywidget.views.VipAutoRenewView;
import com.iqiyi.paywidget.views.VipCouponView;
import com.iqiyi.paywidget.views.VipPrivilegeView;
import com.iqiyi.paywidget.views.VipProductTitleView;
import com.iqiyi.paywidget.views.VipTitleBar;
import com.iqiyi.paywidget.views.VipUserView;
import com.iqiyi.paywidget.views.VipYouthView;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.model.PayParams;
import com.iqiyi.vipcashier.model.ResourceLocationGroup;
import com.iqiyi.vipcashier.model.UserInfo2;
import com.iqiyi.vipcashier.model.VipPayData;
import com.iqiyi.vipcashier.pingback.CashierPingback;
import com.iqiyi.vipcashier.vippay.VipPayPresenter;
import com.iqiyi.vipcashier.presenter.ResultPresenter;
import com.iqiyi.vipcashier.retain.AltThemeStyle;
import com.iqiyi.vipcashier.retain.DefaultThemeStyle;
import com.iqiyi.vipcashier.retain.MoreVipPanel;
import com.iqiyi.vipcashier.retain.PayNavigator;
import com.iqiyi.vipcashier.retain.RetainDialog;
import com.iqiyi.vipcashier.view.CashierDataSource;
import com.iqiyi.vipcashier.view.PayTypeView;
import com.iqiyi.vipcashier.views.VipBunndleView;
import com.iqiyi.vipcashier.views.VipCommodityView;
import com.iqiyi.vipcashier.views.VipDetailPriceCard;
import com.iqiyi.vipcashier.views.VipTipLabelView;

import java.util.ArrayList;
import java.util.List;

public class VipPayFragment extends VipBaseFragment implements PayTypeView, ViewController {

    /**
     * Source of the offer data and holder of the current selection (product position, pay type,
     * coupon, auto-renew flag). setPresenter sets it and falls back to a VipPayPresenter bound to
     * this view when given null.
     */
    private CashierDataSource cashierData;

    private VipTitleBar titleBar;
    private VipUserView userView;
    private VipTipLabelView tipLabelView;
    private VipProductTitleView productTitleView;
    private VipYouthView youthView;
    private VipProductAdapter productAdapter;
    private RecyclerView productRecycler;
    private VipAutoRenewView autoRenewView;
    private VipCouponView couponView;
    private VipBunndleView bundleView;
    private VipCommodityView upGoodsView;
    private VipCommodityView downGoodsView;
    private VipPrivilegeView privilegeView;
    private VipAgreeView agreeView;
    private PayTypesView payTypesView;
    private PayTypeAdapter payTypeAdapter;
    private VipDetailPriceCard priceCard;


    /**
     * Display name of the VIP type, copied from the response in updateTitleBar. It prefixes the
     * privilege title, the price card product title and the logged-out tip text.
     */
    protected String vipTypeName = "";
    /**
     * Adapter position of the selected product, -1 when none. updatePayTypeState uses it to rebind
     * that one product card.
     */
    private int selectedIndex = -1;
    /**
     * Created by initPayManager and rebuilt lazily by pay() when null. onDestroy resets it and
     * sets it to null.
     */
    private PayManager payManager;
    private PayDialogs payDialogs;

    /**
     * Set when a data request has just been issued by a login change or a coupon result, so the
     * next onResume does not refresh or request again. onResume clears it at its end.
     */
    private boolean skipResume = false;
    /**
     * Auto-renew state and product position saved by startPay when a logged-out user tries to pay.
     * After login, handleAutoRenew and initProductList restore them once and clear them; a resume
     * while still logged out drops them.
     */
    private String pendingAutoRenewState;
    private int pendingIndex = -1;


    /**
     * Auto-renew switch state. The toggle callback flips it between "1" and "3", and "3" is the
     * value that marks auto-renew as on in cashierData and selects indexRenew. resetState empties
     * it and setAutoRenewIfEmpty refills it from the response.
     */
    private String autoRenewState;


    /**
     * Product positions remembered per mode: indexRenew while autoRenewState is "3", indexDefault
     * otherwise. selectProduct writes them, initProductList reads them and resetState sets both to
     * -1.
     */
    private int indexRenew = -1;
    /**
     * Pay type codes remembered per mode: payTypeAuto while autoRenewState is "1", payTypeNormal
     * otherwise. The selection callback and showPayTypes write them.
     */
    private String payTypeNormal = "";

    private int indexDefault = -1;
    private String payTypeAuto = "";


    /**
     * False only while reloadPayTypes is inside its requestPayTypes call.
     */
    private boolean idle = true;

    /**
     * Set once the opening loading phase ends: the 500 ms timer, an error prompt, the reload view,
     * back on the security dialog or destroy. Nothing here sets it back to false. While it is
     * false, showLoadingView uses the security dialog and refreshView arms the timer; afterwards
     * the default loading view is used and no timer is armed.
     */
    public boolean cancelled = false;
    public PayParams payParams;

    /**
     * Activity status recorded after a cancellation toast in onResume (any value except "-111").
     * In TW mode, fillPayParams sends it as the amount with auto-renew cleared on every later
     * request.
     */
    private String cancelledMonthly = null;

    private MoreVipPanel moreVipPanel;

    /**
     * Created in initRetainDialog. Its data is cleared before each request and fetched again by
     * preloadRetain.
     */
    private RetainDialog retainDialog;

    /**
     * Account seen at the last onCreate or onResume, empty when logged out. onResume compares it
     * with the current account to detect a login or an account switch.
     */
    private String lastAccount = "";

    /**
     * Runs before every request so the next response starts from fresh selections. Emptying
     * autoRenewState lets setAutoRenewIfEmpty take the new response's showAutoRenew value.
     */
    private void resetState() {
        indexRenew = -1;
        indexDefault = -1;
        payTypeNormal = "";
        payTypeAuto = "";
        autoRenewState = "";
        selectedIndex = -1;
    }

    private void initPayManager() {
        // The PayDialogs instance is handed to the manager, so dialogs shown during payment are
        // bound to the activity current at creation time. pay() calls this again when the manager
        // is null.
        payDialogs = new PayDialogs(getActivity());
        if (VipInfoUtils.isTwMode()) {
            payManager = PayManager.create(1, getActivity(), this, payDialogs);
        } else {
            payManager = PayManager.create(3, getActivity(), this, payDialogs);
        }
    }


    protected void initTipLabel(List<ResourceLocationGroup> mReourceLocationGroups) {
        // A null or empty group list resets and hides the label, if it was ever looked up.
        // Otherwise the view is found once from the fragment's root view, then filled and
        // refreshed.
        if (mReourceLocationGroups == null || mReourceLocationGroups.size() == 0) {
            if (tipLabelView != null) {
                tipLabelView.reset();
                tipLabelView.setVisibility(View.GONE);
            }
            return;
        }

        if (tipLabelView == null) {
            tipLabelView = (VipTipLabelView) getView().findViewById(R.id.tip_label);
        }
        tipLabelView.setVisibility(View.VISIBLE);
        tipLabelView.setContentList(mReourceLocationGroups);
        tipLabelView.setClickListener(new VipTipLabelView.TipClickListener() {
            @Override
            public void onTipClick() {
                // The click pingback differs by region; the TW variant does not send the VIP type.
                if (VipInfoUtils.isTwMode()) {
                    CashierPingback.sendTopBannerPingback(payParams.pid, payParams.country);
                } else {
                    CashierPingback.sendTopBannerClickPingback(payParams.pid, payParams.vipType, payParams.country);
                }
            }
        });
        tipLabelView.refresh();
    }

    // 右边更多vip面板
    private void initRetainDialog() {
        // Needs moreVipPanel, which onCreate creates. Choosing a plan replaces payParams with a
        // fresh object that holds only the plan's VIP type, pid and cashier code plus the coupon
        // fields. Values read from the entry URI in onCreate (fc, aid, fv, fr, test, amount,
        // cashierType, country) are therefore not carried into later requests and pingbacks.
        retainDialog = new RetainDialog();
        moreVipPanel.initView(getActivity());
        moreVipPanel.setCallback(new MoreVipPanel.PanelCallback() {
            @Override
            public void onPlanSelected(String vipType, String pid, String cashierCode) {
                titleBar.applyTabStyle(true);
                setTitle(getString(R.string.p_vipmember));
                setViewVisible(R.id.sview, false);
                payParams = new PayParams();
                payParams.vipType = vipType;
                payParams.pid = pid;
                payParams.cashierCode = cashierCode;
                payParams.useCoupon = "yes";
                payParams.couponCode = "";
                requestData(false, true);
                CashierPingback.sendMoreCasherChoosePingback(pid, vipType, payParams.country);
            }

            @Override
            public void onLoadComplete() {
                // Dismisses the loading view that was shown before each panel.show call.
                dismissDialogs();
            }
        });

    }

    private void initAutoRenewView() {
        // Called from onViewCreated. handleAutoRenew skips all its work while this view is null.
        autoRenewView = (VipAutoRenewView) getActivity().findViewById(R.id.auto_renew_line);
        autoRenewView.initViews();
        autoRenewView.setPopData(getString(R.string.p_autorenew_buddle), getString(R.string.p_i_know));
    }

    private void initPayTypes() {
        payTypesView = (PayTypesView) getActivity().findViewById(R.id.paymethod_line);
        payTypeAdapter = new PayTypeAdapter();
        payTypesView.setPayTypeItemAdapter(payTypeAdapter);
        // shouldSelect returns false to veto a tap, which leaves the previous pay type selected.
        payTypesView.setOnPayTypeSelectedCallback(new PayTypesView.OnPayTypeSelectedListener() {
            @Override
            public boolean shouldSelect(PayType type, int i) {
                if (shouldBlockPayType(type)) {
                    return false;
                }
                // The accepted type becomes the order's pay type and is remembered under the
                // current auto-renew mode, so showPayTypes can restore it after a reload.
                cashierData.setPayType(type);

                // Throws a NullPointerException if autoRenewState is null. setAutoRenewIfEmpty
                // stores an empty string in place of a null showAutoRenew from the response.
                if (autoRenewState.equals("1")) {
                    payTypeAuto = type.payType;
                } else {
                    payTypeNormal = type.payType;
                }
                // In TW mode this switches the store-pay flag and rebinds the selected product
                // card. Code "70" also tells the bundle view that the SMS pay type is active, and
                // the price card is redrawn because its discount and mode depend on the pay type.
                updatePayTypeState(type.payType);
                if (bundleView != null) {
                    bundleView.setSmsPaytype(type.payType.equals("70"));
                }
                refreshPriceCard();
                return true;
            }
        });
    }

    /**
     * Three rules veto a pay type. Code "302" is blocked without purchase support while a coupon
     * code is set, and "326" or "327" while a coupon code is set; both show a toast. Code "70" is
     * blocked while any bundle item is selected and opens the auto-renew dialog instead. For
     * example, with a coupon applied, tapping 326 shows p_tw_store_title2 and keeps the old
     * selection.
     */
    private boolean shouldBlockPayType(PayType type) {

        boolean blocked = false;
        if (cashierData != null && cashierData.getCouponInfo() != null) {

            if ("302".equals(type.payType) && !type.supportPurchase && !StringUtils2.isEmpty(cashierData.getCouponInfo().couponCode)) {
                ToastHelper.showToast(getActivity(), getString(R.string.p_tw_store_title));
                blocked = true;
            } else if ("326".equals(type.payType) || "327".equals(type.payType)) {
                if (!StringUtils2.isEmpty(cashierData.getCouponInfo().couponCode)) {
                    ToastHelper.showToast(getActivity(), getString(R.string.p_tw_store_title2));
                    blocked = true;
                }
            }
        }

        if (bundleView != null) {
            if ("70".equals(type.payType) && bundleView.getSelectedBuddleList() != null && bundleView.getSelectedBuddleList().size() > 0) {
                blocked = true;
                showAutoRenewDialog();
            }

        }
        return blocked;
    }

    private void initTitleBar() {
        titleBar = (VipTitleBar) getActivity().findViewById(R.id.phone_pay_title);
        titleBar.initViews();

        // All three branches end with the selected tab style. Only the all-visible branch outside
        // TW mode shows the right panel.
        if (VipInfoUtils.isTwMode()) {
            titleBar.setLeftText(getString(R.string.p_pay_vip_title));
            titleBar.applyTabStyle(true);
            titleBar.hideRightPanel();
        } else if (!VipInfoUtils.isAllVisible()) {
            titleBar.setLeftText(getString(R.string.p_vipmember));
            titleBar.applyTabStyle(true);
            titleBar.hideRightPanel();
        } else {
            titleBar.showRightPanel();
            titleBar.setLeftText(getString(R.string.p_vipmember));
            titleBar.applyTabStyle(true);
        }

        titleBar.setOnClickListener(new VipTitleBar.TitleBarClickListener() {
            @Override
            public void onPhoneRightClick(String phoneNum) {
                // Opens a web view, passing phoneNum through setFromPage, and then logs the click.
                BaseInfoUtils.toWebview(getActivity(), new PayConfig.Builder().setFromPage(phoneNum).build());
                CashierPingback.sendOnlineServicePingback(payParams.pid, payParams.vipType, payParams.country);
            }

            @Override
            public void onMoreTitleClick() {
                // Switches the tab style and shows loading before the panel loads; the panel's
                // onLoadComplete dismisses the loading.
                titleBar.applyTabStyle(false);

                showLoadingView();

                moreVipPanel.show(getActivity(), payParams.vipType);
                CashierPingback.sendMoreCasherPingback(payParams.pid, payParams.vipType, payParams.country);
            }

            @Override
            public void onPhoneTitleClick() {
                // Acts only while the right panel is visible. It hides the more-VIP panel, then
                // re-renders the cached offer if it has products, or otherwise requests the offer
                // again with coupons enabled.
                if (titleBar.getRightPannelVisible()) {
                    titleBar.applyTabStyle(true);
                    moreVipPanel.hide();

                    if (cashierData != null && cashierData.getPayItems() != null && cashierData.getPayItems().size() > 0) {
                        refreshView();
                    } else {
                        setViewVisible(R.id.sview, false);

                        payParams.useCoupon = "yes";
                        requestData(false, true);
                    }
                }
            }
        });
    }

    protected void initPrivilege() {
        privilegeView = (VipPrivilegeView) getActivity().findViewById(R.id.privilege_pannel);
        privilegeView.initListeners(null, new VipPrivilegeView.PrivilegeClickListener() {
            @Override
            public void onPrivilegeClick(Location location, String s) {
                CashierPingback.sendMoreRightsPingback(payParams.pid, payParams.vipType, payParams.country);
            }
        });
        // The title is the VIP type name followed by the more-privileges suffix. Without response
        // data, only the click listener is installed.
        String title = vipTypeName.concat(
                getContext().getString(R.string.more_privilege2));
        if (cashierData != null && cashierData.getVipPayData() != null) {
            privilegeView.setPrivileges(title,
                    cashierData.getVipPayData().privilegeList,
                    cashierData.getVipPayData().morePrivilegeData);

        }
    }

    /**
     * @param couponChanged is coupon changed.
     */
    private void requestData(boolean couponChanged, boolean showLoading) {
        // The order of steps matters. resetState clears remembered selections and autoRenewState
        // before the new response arrives, loading is shown, and retain data is cleared so
        // preloadRetain fetches it for the offer now being loaded.
        resetState();
        showLoadingView();
        retainDialog.clearRetainData();
        if (cashierData != null) {
            // payParams is completed from the current view and selection before cashierData sends
            // it; showLoading is passed through to the data source.
            fillPayParams(couponChanged);
            cashierData.requestData(payParams, showLoading);
        }
    }

    /**
     * 填充必要的PayParams。
     *
     * @param couponChanged coupon is changed.
     */
    private void fillPayParams(boolean couponChanged) {
        // A coupon code clears amount and auto-renew so they are not sent from an earlier
        // selection, unless couponChanged refills them below.
        if (!StringUtils2.isEmpty(payParams.couponCode)) {
            payParams.amount = "";
            payParams.autoRenew = "";
        }
        if (bundleView != null) {
            payParams.bundleStr = bundleView.getSelectedBunddleStr();
        } else {
            payParams.bundleStr = "";
        }
        // On a coupon change, the current product's auto-renew and amount are carried over, so the
        // new request asks for the same product.
        if (couponChanged) {
            if (cashierData != null && cashierData.getSelectedPayItem() != null) {
                payParams.autoRenew = cashierData.getSelectedPayItem().autoRenew;
            }
            if (cashierData != null && !StringUtils2.isEmpty(cashierData.getAmount())) {
                payParams.amount = cashierData.getAmount();
            }
        } else {
            // Otherwise amount and auto-renew are kept only as a pair; if either is empty, both
            // are cleared along with the bundle string. Example: an entry URI with amount=12 and
            // vippayautorenew=3 keeps both. The same URI plus expCard clears both above, and then
            // the bundle string here.
            if (StringUtils2.isEmpty(payParams.amount) || StringUtils2.isEmpty(payParams.autoRenew)) {
                payParams.amount = "";
                payParams.autoRenew = "";
                payParams.bundleStr = "";
            }
        }
        // In TW mode, a recorded cancellation status overrides the amount and drops auto-renew,
        // after all the rules above.
        if (VipInfoUtils.isTwMode() && !StringUtils2.isEmpty(cancelledMonthly)) {
            payParams.amount = cancelledMonthly;
            payParams.autoRenew = "";
        }
    }

    /**
     * 初始化扫一扫安全外层dialog
     */
    private void showSecurityDialog() {
        // Does nothing unless the activity is ready. The dialog is stored in the inherited dialog
        // field and serves as the loading view during the opening phase.
        if (isActivityReady()) {
            View layout = LayoutInflater.from(getActivity()).inflate(R.layout.p_vip_scan_security_dialog, null);
            dialog = PayAlertDialog.createCustomDialog(getActivity(), layout);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back on this dialog aborts the whole load. It marks the fragment cancelled,
                    // stops every PayTimer, leaves the page and returns true to consume the key.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        cancelled = true;
                        PayTimer.cancelAll();
                        goBack();
                        return true;
                    }
                    return false;
                }
            });
            dialog.show();
        }
    }

    private void showAutoRenewDialog() {
        // Opened by shouldBlockPayType when code "70" is tapped with bundle items selected.
        // Missing title or content views are skipped; the close button is used without a null
        // check.
        View autoDialogView = View.inflate(getContext(), R.layout.p_vip_auto_renew_dialog, null);
        if (autoDialogView != null) {
            final PayAlertDialog autoAlertDialog = PayAlertDialog.createViewDialog(getContext(), autoDialogView);
            TextView autoTitleTv = (TextView) autoDialogView.findViewById(R.id.autodialog_title);
            if (autoTitleTv != null) {
                autoTitleTv.setText(getContext().getString(R.string.p_sms_for_welfare1));
            }
            TextView autoContentTxt = (TextView) autoDialogView.findViewById(R.id.content_txt_1);
            if (autoContentTxt != null) {
                autoContentTxt.setText(getContext().getString(R.string.p_sms_for_welfare3));
                autoContentTxt.setGravity(Gravity.CENTER_HORIZONTAL);
            }
            TextView autoDialogOkBtn = (TextView) autoDialogView.findViewById(R.id.close_button);
            autoDialogOkBtn.setText(getContext().getString(R.string.p_ok));
            autoDialogOkBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    autoAlertDialog.dismiss();
                }
            });
            autoAlertDialog.show();
        }
    }

    public boolean isVipCashierPage() {
        return true;
    }

    private void initResourceMaps() {
        // VIP type "13" selects DefaultThemeStyle colours and pictures, and any other type selects
        // AltThemeStyle. This runs in onCreate with the preset type and again in renderContent
        // after the response's type is copied in.
        if ("13".equals(payParams.vipType)) {
            ResourceConfig.getInstance().setMaps(DefaultThemeStyle.getColors(), DefaultThemeStyle.getPictures());
        } else {
            ResourceConfig.getInstance().setMaps(AltThemeStyle.getColors(), AltThemeStyle.getPictures());
        }

    }

    private void initProductTitle() {
        productTitleView = (VipProductTitleView) getActivity().findViewById(R.id.product_title);
        // The activation-code click depends on state. A logged-out user gets the login page, and a
        // suspended VIP gets the suspension page. Otherwise the code page opens only when the
        // title view reports type 1. The pingback is sent in every case.
        productTitleView.setExpcodeCallback(new VipProductTitleView.ExpcodeCallback() {
            @Override
            public void onExpcodeClick(String who, String phone) {
                if (UserInfoHelper.isLogin()) {
                    if (VipInfoUtils.isVipSuspended2()) {
                        VipInfoUtils.toSuspendActivity();
                    } else {
                        if (productTitleView.getType() == 1) {
                            openExpcode();
                        }
                    }
                } else {
                    LoginPageHelper.openLoginPageAuto(getActivity());
                }
                CashierPingback.sendActivationCodePingback(payParams.pid, payParams.vipType, payParams.country);
            }
        });
        if (cashierData != null && cashierData.getVipPayData() != null) {
            productTitleView.bindTitle(vipTypeName,
                    cashierData.getVipPayData().productTitleData,
                    cashierData.getVipPayData().expcodeData);
        }
    }


    private void initDownGoods() {
        // Needs a ready activity and response data; the view may be absent from the layout, in
        // which case nothing is bound.
        if (!isActivityReady()) {
            return;
        }
        if (cashierData != null && cashierData.getVipPayData() != null) {
            downGoodsView = (VipCommodityView) getActivity().findViewById(R.id.down_goods);
            if (downGoodsView != null) {
                downGoodsView.bindData(cashierData.getVipPayData().downGoodsTitleData,
                        cashierData.getVipPayData().downGoodsList);
            }
        }
    }

    private void initUpGoods() {
        if (!isActivityReady())
            return;
        if (cashierData != null && cashierData.getVipPayData() != null) {
            upGoodsView = (VipCommodityView) getActivity().findViewById(R.id.up_goods);
            if (upGoodsView != null) {
                upGoodsView.bindData(cashierData.getVipPayData().upGoodsTitleData, cashierData.getVipPayData().upGoodsList);
            }
        }
    }

    private void initAgreeView() {
        // Binds agreements and common questions from the response. updateAgreement calls this
        // again whenever the data source asks.
        if (cashierData != null && cashierData.getVipPayData() != null) {
            agreeView = (VipAgreeView) getActivity().findViewById(R.id.agree_pannel);
            if (agreeView != null) {
                agreeView.setAgreements(cashierData.getVipPayData().agreementList,
                        cashierData.getVipPayData().commonQuesData);
                agreeView.setOnClickListener(new VipAgreeView.AgreeClickListener() {
                    @Override
                    public void onLocationClick() {
                        CashierPingback.sendQaButtonPingback(payParams.pid, payParams.vipType, payParams.country);
                    }

                    @Override
                    public void onAgreeClick() {

                    }
                });
            }
        }

    }

    private void reloadPayTypes() {
        // Because idle is false only during this call, showPayTypes passes the remembered code for
        // the current mode only when the data source calls it from inside requestPayTypes.
        idle = false;
        cashierData.requestPayTypes();
        idle = true;
    }

    private void initBundle(int mode) {
        // Mode 1 applies the fold state from the response, as on a first render. Mode 2 keeps the
        // view's current fold state, as on re-renders after a product or auto-renew change. The
        // view needs a selected product and at least two welfare locations, of which the first two
        // are bound; otherwise it is hidden.
        bundleView = (VipBunndleView) getActivity().findViewById(R.id.buddle_line);
        if (bundleView != null) {
            if (cashierData != null && cashierData.getVipPayData() != null && cashierData.getSelectedPayItem() != null
                    && cashierData.getVipPayData().welfareLocationList != null
                    && cashierData.getVipPayData().welfareLocationList.size() >= 2) {
                if (mode == 1) {
                    bundleView.setFold(cashierData.getVipPayData().welfareAreaFold);
                } else if (mode == 2) {
                    boolean fold = bundleView.getFold();
                    bundleView.setFold(fold);
                }

                if (payParams != null) {
                    bundleView.setViptype(payParams.vipType);
                }

                // A selected code "70" tells the view that the SMS pay type is active.
                if (cashierData.getPayType() != null)
                    bundleView.setSmsPaytype(cashierData.getPayType().payType.equals("70"));
                bundleView.bindData(cashierData.getVipPayData().welfareLocationList.get(0),
                        cashierData.getVipPayData().welfareLocationList.get(1),
                        cashierData.getSelectedPayItem().promotions);
                // Every bundle selection change redraws the price card, whose bundle lines come
                // from the selected items.
                bundleView.setIOnBunddleViewCallback(new VipBunndleView.BunndleSelectionCallback() {
                    @Override
                    public void onSelectionChanged() {
                        refreshPriceCard();
                    }
                });

            } else {
                bundleView.setVisibility(View.GONE);
            }
        }
    }

    private void initProductList() {
        if (!isActivityReady()) {
            return;
        }
        if (cashierData != null && cashierData.getVipPayData() != null) {
            final List<PayInfo> infos = cashierData.getPayItems();
            int position = 0;
            // A valid pendingIndex from a pre-login pay attempt wins; otherwise the index
            // remembered for the current mode is used, with "3" picking indexRenew. After a fresh
            // request both are -1, which leaves the default choice to the adapter. Example:
            // pendingIndex 2 with four products selects position 2, while pendingIndex 5 falls
            // back to the remembered index.
            boolean isAutoReuewal = "3".equals(autoRenewState);
            if (pendingIndex >= 0 && pendingIndex < infos.size())
                position = pendingIndex;
            else {
                position = isAutoReuewal ? indexRenew : indexDefault;
            }
            // The pending index is consumed here whether or not it was used.
            pendingIndex = -1;
            productRecycler = (RecyclerView) getActivity().findViewById(R.id.productRecyleView);

            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            productRecycler.setLayoutManager(manager);
            productAdapter = new VipProductAdapter(getContext(), infos, position,
                    cashierData.getVipPayData().productStyle,
                    payParams.pid, payParams.vipType, payParams.country);
            productAdapter.setPriceTexts(getString(R.string.p_vip_product_title2),
                    getString(R.string.p_vip_product_title3),
                    getString(R.string.p_vip_product_title4),
                    getString(R.string.p_vip_product_title6),
                    getString(R.string.p_vip_autorenew_panel_btn));
            productRecycler.setAdapter(productAdapter);

            // The adapter's effective selection is read back, because the requested position may
            // be -1. It is then pushed into cashierData, where the price card and the order read
            // it.
            selectedIndex = productAdapter.getSelectedIndex();
            cashierData.setSelectedPosition(selectedIndex);

            productAdapter.setListener(new VipProductAdapter.OnProductActionListener() {
                @Override
                public void onProductSelected(PayInfo info, int position) {
                    // After a tap, the product is recorded and the auto-renew tip updated. Pay
                    // types are then requested directly rather than through reloadPayTypes, so
                    // idle stays true and showPayTypes gets no remembered code. The coupon, the
                    // bundle (keeping its fold state) and the price card follow, with the price
                    // card last because it reads all of them.
                    selectProduct(position);
                    if (cashierData.getSelectedPayItem() != null && cashierData.getSelectedPayItem().autoRenewTip != null)
                        autoRenewView.setTitle(cashierData.getSelectedPayItem().autoRenewTip.autorenewTip);

                    cashierData.requestPayTypes();
                    if (cashierData.getPayType() != null)
                        updatePayTypeState(cashierData.getPayType().payType);
                    updateCoupon(cashierData.getCouponInfo());
                    initBundle(2);
                    refreshPriceCard();
                }

                @Override
                public void onYearSaleConfirm(PayInfo info, int position) {
                    // A year-sale confirmation selects that product and starts payment at once
                    // with a fixed fc value. That fc stays in payParams for later orders and
                    // pingbacks.
                    if (cashierData != null) {
                        cashierData.setSelectedPosition(position);
                        payParams.fc = "a34bd61b4fcc67c1";
                        startPay();
                    }
                }
            });
        }
    }

    private void refreshPriceCard() {
        if (!isActivityReady()) {
            return;
        }
        // Needs a selected product and a pay type, so after showNoPayTypes clears the pay type the
        // card is left as it was. The submit listener is set again on each call.
        if (cashierData != null && cashierData.getSelectedPayItem() != null && cashierData.getPayType() != null) {
            priceCard = (VipDetailPriceCard) getActivity().findViewById(R.id.price_card);

            priceCard.setOnPriceCallback(new VipDetailPriceCard.PriceCallback() {
                @Override
                public void onSubmitClick() {
                    startPay();
                }
            });
            PayInfo product = cashierData.getSelectedPayItem();
            if (VipInfoUtils.isTwMode()) {
                // TW mode shows the fee and the saving as originalPrice minus payFee; for example,
                // 300 and 250 show 250 with a saving of 50.
                priceCard.showPriceAmount(product.payFee, product.originalPrice - product.payFee, product.currencyUnit, cashierData.getPayType().payType);
            } else {
                VipDetailPriceCard.DetailModel detailModel = new VipDetailPriceCard.DetailModel();
                detailModel.productTitle = vipTypeName;
                // Without coupon info, the discount amount keeps the model's default.
                if (cashierData.getCouponInfo() != null) {
                    detailModel.discountAmount = cashierData.getCouponInfo().couponFee;
                }
                detailModel.payTypeDiscount = cashierData.getPayType().minusFee;
                detailModel.subtitle = product.productName;
                detailModel.currencySymbol = product.currencyUnit;
                detailModel.originalPrice = product.originalPrice;
                detailModel.salePrice = product.price;
                detailModel.cycleType = product.autoRenew;
                detailModel.giftAmount = product.extraAmount;


                // Bundle lines are added only when at least one bundle item is selected. They are
                // titled by the first welfare location's text when that list is non-empty.
                if (bundleView != null) {
                    List<AdditionalProduct> list = bundleView.getSelectedBuddleList();
                    if (list != null && list.size() >= 1) {
                        VipPayData data = cashierData.getVipPayData();

                        if (data != null && cashierData.getVipPayData().welfareLocationList != null && cashierData.getVipPayData().welfareLocationList.size() > 0)
                            detailModel.bundleTitle = cashierData.getVipPayData().welfareLocationList.get(0).text;
                        detailModel.bundles = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            VipDetailPriceCard.BundleItem bundle = new VipDetailPriceCard.BundleItem();
                            bundle.bundleName = list.get(i).showName;
                            bundle.bundlePrice = list.get(i).salesPrice;
                            bundle.bundleOriginalPrice = list.get(i).originalPrice;
                            detailModel.bundles.add(bundle);
                        }
                    }
                }

                priceCard.setDetailModel(detailModel);

                priceCard.setPriceMode(cashierData.getPayType().payType);
            }
        }
    }

    private void renderContent() {
        if (!isActivityReady()) {
            return;
        }
        // Missing data or an empty product list switches to the reload view, which also ends the
        // opening loading phase.
        if (cashierData == null || cashierData.getVipPayData() == null || cashierData.getPayItems() == null || cashierData.getPayItems().size() <= 0) {
            showReloadView();
            return;
        }
        // vipType and pid come from the response first, so the theme, pingbacks and product
        // adapter use the served offer rather than the entry preset.
        payParams.vipType = cashierData.getVipPayData().vipType;
        payParams.pid = cashierData.getVipPayData().pid;

        initResourceMaps();
        setViewVisible(R.id.sview, true);
        updateTitleBar();

        if (cashierData.getUserInfo() != null)
            updateUserInfo(cashierData.getUserInfo());

        initTipLabel(cashierData.getVipPayData().mResourceLocationGroups);

        // Runs before initProductList, whose position choice depends on autoRenewState. It fills
        // the state only after resetState has emptied it, so a re-render from cached data keeps
        // the user's toggle.
        setAutoRenewIfEmpty(cashierData.getVipPayData().showAutoRenew);

        initProductTitle();
        initYouthView();
        initProductList();
        // Runs after the product list because it reads the selected product's auto-renew tip.
        handleAutoRenew();
        if (autoRenewView != null && cashierData.getSelectedPayItem() != null && cashierData.getSelectedPayItem().autoRenewTip != null)
            autoRenewView.setTitle(cashierData.getSelectedPayItem().autoRenewTip.autorenewTip);
        // The coupon is set before pay types, because showPayTypes passes the coupon code to the
        // pay type adapter. The price card comes last because it needs the pay type, coupon and
        // selected bundles.
        updateCoupon(cashierData.getCouponInfo());
        reloadPayTypes();
        initUpGoods();
        initBundle(1);
        initPrivilege();
        initAgreeView();
        initDownGoods();
        refreshPriceCard();
        moreVipPanel.refresh();
    }

    private void initYouthView() {
        if (cashierData != null && cashierData.getVipPayData() != null) {
            youthView = (VipYouthView) getActivity().findViewById(R.id.youth_title);
            Location youngVipShowLocation1 = cashierData.getVipPayData().youngVipShowLocation1;
            Location youngVipShowLocation2 = cashierData.getVipPayData().youngVipShowLocation2;
            Location youngVipShowLocation3 = cashierData.getVipPayData().youngVipShowLocation3;
            youthView.bindLinks(youngVipShowLocation1, youngVipShowLocation2, youngVipShowLocation3);

        }
    }

    private void handleAutoRenew() {
        if (autoRenewView != null && isActivityReady()) {
            // A state saved before login overrides the computed one. Otherwise the view derives
            // the state from the current value and the selected product's reminder bubble and
            // showAutoRenew value.
            if (!StringUtils2.isEmpty(pendingAutoRenewState)) {
                autoRenewState = pendingAutoRenewState;
            } else {
                if (cashierData.getSelectedPayItem() != null && cashierData.getSelectedPayItem().autoRenewTip != null) {
                    autoRenewState = autoRenewView.updateState(autoRenewState,
                            cashierData.getSelectedPayItem().autoRenewTip.autoRenewRemindBubble,
                            cashierData.getSelectedPayItem().autoRenewTip.showAutoRenew, payParams.vipType);
                }
            }
            // The pending state is consumed here so a later toggle is not overridden. cashierData
            // is told auto-renew is on only for "3".
            pendingAutoRenewState = "";
            cashierData.setAutoRenew("3".equals(autoRenewState));
            if (cashierData != null && cashierData.getSelectedPayItem() != null && cashierData.getSelectedPayItem().autoRenewTip != null && !StringUtils2.isEmpty(cashierData.getSelectedPayItem().autoRenewTip.text)) {
                autoRenewView.setActivity(getActivity());
                // The text is split at the first newline into a dialog title and a message. A text
                // with no newline gives an empty title and the whole text as the message.
                int index = cashierData.getSelectedPayItem().autoRenewTip.text.indexOf("\n");

                String title = index >= 0 ? cashierData.getSelectedPayItem().autoRenewTip.text.substring(0, index) : "";
                String message = cashierData.getSelectedPayItem().autoRenewTip.text.substring(index + 1);

                autoRenewView.setDialogData(title, message);
            }

            // The toggle swaps "1" and "3" and leaves any other value as it is; the page is
            // refreshed in every case.
            autoRenewView.setmOnAutoRenewCallback(new VipAutoRenewView.AutoRenewCallback() {
                @Override
                public void onAutoRenew() {
                    if ("1".equals(autoRenewState)) {
                        setAutoRenewState("3");
                    } else if ("3".equals(autoRenewState)) {
                        setAutoRenewState("1");
                    }
                    refreshAfterAutoRenew();
                }
            });

        }
    }

    private void refreshAfterAutoRenew() {
        // Skipped while the state is empty. It re-runs handleAutoRenew for the new state, clears
        // the selection and rebuilds the product list, which then picks the position remembered
        // for the new mode. Example: with position 1 chosen under "1", toggling to "3" starts from
        // indexRenew, which is -1 if nothing was chosen in that mode yet.
        if (!StringUtils2.isEmpty(autoRenewState)) {
            handleAutoRenew();
            selectedIndex = -1;
            initProductList();
            if (cashierData.getSelectedPayItem() != null && cashierData.getSelectedPayItem().autoRenewTip != null)
                autoRenewView.setTitle(cashierData.getSelectedPayItem().autoRenewTip.autorenewTip);
            updateCoupon(cashierData.getCouponInfo());
            // Going through reloadPayTypes lets showPayTypes restore the pay type remembered for
            // the new mode.
            reloadPayTypes();
            initBundle(2);
            refreshPriceCard();

            CashierPingback.sendAutoRenewPingback(payParams.pid, payParams.vipType, payParams.country);
        }
    }

    private void startPay() {
        // The checks run in this order: network, login, suspension, fee, TW phone binding, pay
        // type. The first check that fails ends the attempt.
        if (!StringUtils2.isNetAvailable(getActivity())) {
            ToastHelper.showToast(getActivity(), getString(R.string.p_loading_data_not_network));
            return;
        }

        if (!UserInfoHelper.isLogin()) {
            // A logged-out attempt saves the auto-renew state and the product, so the page returns
            // to them after login.
            if (autoRenewState.equals("1") || autoRenewState.equals("3")) {
                pendingAutoRenewState = autoRenewState;
                pendingIndex = selectedIndex;
            }
            LoginPageHelper.openLoginPageAuto(getActivity());
            ToastHelper.showToast(getActivity(), getString(R.string.p_login_toast));
            CashierPingback.sendCasherClickPingback(payParams.pid, "passport_pay_un",
                    payParams.fc, payParams.fr, payParams.vipType, payParams.country);
            return;
        }

        if (VipInfoUtils.isVipSuspended2()) {
            VipInfoUtils.toSuspendActivity();
            return;
        }
        CashierPingback.sendCasherClickPingback(payParams.pid, "passport_pay",
                payParams.fc, payParams.fr, payParams.vipType, payParams.country);

        if (cashierData != null && cashierData.getSelectedPayItem() != null) {

            // TW mode rejects any payFee of 0 or less. Elsewhere the fee is rejected only when the
            // list price is positive, so a product with price 0 and payFee 0 proceeds. For
            // example, price 15 with payFee 0 shows the p_need_fee_0 toast.
            if (VipInfoUtils.isTwMode()) {
                if (cashierData.getSelectedPayItem().payFee <= 0) {
                    int resId = R.string.p_need_fee_0;
                    ToastHelper.showToast(getActivity(), getString(resId));
                    return;
                }
            } else {
                if (cashierData.getSelectedPayItem().payFee <= 0 && cashierData.getSelectedPayItem().price > 0) {
                    int resId = R.string.p_need_fee_0;
                    ToastHelper.showToast(getActivity(), getString(resId));
                    return;
                }
            }

            // In TW mode, an auto-renew product (autoRenew "2" or "3") with region "false" sends
            // the user to bind a phone instead of paying.
            if (VipInfoUtils.isTwMode() && cashierData.getUserInfo() != null
                    && ("2".equals(cashierData.getSelectedPayItem().autoRenew) || "3".equals
                    (cashierData.getSelectedPayItem().autoRenew))
                    && "false".equalsIgnoreCase(cashierData.getUserInfo().region)) {
                BaseInfoUtils.bindPhone(getActivity());
                return;
            }

            // A null pay type or a pay type object with an empty code shows the "select a payment
            // method" toast.
            if (cashierData.getPayType() != null && !StringUtils2.isEmpty(cashierData.getPayType().payType)) {
                dispatchPay();
            } else {
                int resId = R.string.p_select_paymethod;
                ToastHelper.showToast(getActivity(), getString(resId));
            }
        }
    }

    private void pay() {
        if (payManager == null) {
            initPayManager();
        }
        // Registers this manager as the shared PayManager instance before paying.
        PayManager.setInstance(payManager);

        String bundleJson = "";
        if (bundleView != null) {
            bundleJson = bundleView.getSelecteBunddleJson();
        }
        // The order is built from the current selection, the entry parameters and the selected
        // bundle JSON.
        payManager.pay(cashierData.getPayType().payType,
                cashierData.buildPayOrder(payParams.aid, payParams.fr, payParams.fc,
                        payParams.fv, payParams.test, payParams.cashierType, bundleJson), new Pay.Callback2() {
                    @Override
                    public void onSuccess(Object payInfo, Object result) {
                        LogUtil.logDebug("paylog", "onscucess");
                        // Outside TW mode, a result counts as success only if it is a
                        // PayResultData with a non-empty order code; anything else shows the
                        // failure view.
                        if (!VipInfoUtils.isTwMode()) {
                            if (result instanceof PayResultData) {
                                PayResultData data = (PayResultData) result;
                                if (!StringUtils2.isEmpty(data.orderCode)) {
                                    openResultPage(data.orderCode, "");
                                } else {
                                    showPayFailed();
                                }
                            } else {
                                showPayFailed();
                            }
                        } else {
                            handlePaySuccess(result);
                        }
                    }

                    @Override
                    public void onSuccessWithExtra(Object payinfo, Object result, String s) {
                        // Same check, with the extra string passed to the result page as its fail
                        // argument.
                        if (!VipInfoUtils.isTwMode()) {
                            if (result instanceof PayResultData) {
                                PayResultData data = (PayResultData) result;
                                if (!StringUtils2.isEmpty(data.orderCode)) {
                                    openResultPage(data.orderCode, s);
                                } else {
                                    showPayFailed();
                                }
                            } else {
                                showPayFailed();
                            }
                        } else {
                            handlePaySuccess(result);
                        }
                    }

                    @Override
                    public void onFailure(Object payInfo, PayError payError) {
                        LogUtil.logDebug("paylog", "onActionError");
                        // Failures after the activity is gone are ignored. Outside TW mode, a
                        // UserCancel report shows only a cancel toast. TW mode passes every
                        // failure, including a null one, to showPayError.
                        if (isActivityReady()) {

                            if (!VipInfoUtils.isTwMode()) {
                                if (payError != null) {
                                    if ("UserCancel".equals(payError.getReportInfo())) {
                                        ToastHelper.showToast(getActivity(), getString(R.string.p_cancel_pay));
                                    } else {
                                        showPayError(payError);
                                    }
                                } else {
                                    showPayFailed();
                                }
                            } else {
                                showPayError(payError);
                            }


                        }
                    }
                });
    }

    private void openResultPage(String orderCode, String fail) {
        VipPayResultFragment fragment = new VipPayResultFragment();
        // The presenter is constructed with the result fragment and not kept here.
        new ResultPresenter(fragment, getActivity());

        // Arguments for the result fragment: the order code, a fixed "1" for isShowPop, the fail
        // string, the pay type code when one is set, and the cashier type.
        Bundle bundle = new Bundle();
        bundle.putString("orderCode", orderCode);
        bundle.putString("isShowPop", "1");
        bundle.putString("fail", fail);
        if (cashierData != null && cashierData.getPayType() != null) {
            bundle.putString("paytype", cashierData.getPayType().payType);
        }

        bundle.putString("cash", payParams.cashierType);
        fragment.setArguments(bundle);
        showFragment(fragment, true);
    }

    private void dispatchPay() {
        if (cashierData != null && cashierData.getVipPayData() != null && cashierData.getPayType() != null) {
            // Outside TW mode, the chosen pay type is logged with the suite test group id before
            // routing.
            if (!VipInfoUtils.isTwMode()) {
                CashierPingback.sendPayTypePingback(payParams.pid,
                        cashierData.getVipPayData().suiteABTestGroupId,
                        cashierData.getPayType().payType,
                        payParams.vipType, payParams.country);

            }

            // Codes "310" and "312" open the receipt fragment with an order built without bundle
            // JSON. Code "70" opens the SMS fragment with the amount, the product id and the pay
            // type's promotion as scene id. Every other code goes through pay().
            if ("310".equals(cashierData.getPayType().payType) ||
                    "312".equals(cashierData.getPayType().payType)) {
                PayNavigator.showReceiptFragment(this,
                        cashierData.buildPayOrder(payParams.aid, payParams.fr,
                                payParams.fc, payParams.fv, payParams.test, payParams.cashierType, ""));
            } else if ("70".equals(cashierData.getPayType().payType)) {
                String amount = cashierData.getAmount();
                String productId = cashierData.getSelectedProductId();
                String sceneId = cashierData.getPayType().promotion;
                PayNavigator.showSmsFragment(this,
                        amount, productId, sceneId,
                        payParams.aid, payParams.fr, payParams.fc, payParams.pid,
                        cashierData.getVipPayData().serviceCode);
            } else {
                pay();
            }
        }
    }

    private void openMonthlyManager() {
        PayNavigator.showMonthlyManager(this);
    }

    private void openCouponList() {
        // Opens the list only for a logged-in, non-suspended user with coupon info, a pid, an
        // amount and a selected product. Request code 1050 brings the result back through
        // onActivityResult to handleCouponResult.
        if (UserInfoHelper.isLogin()) {
            if (VipInfoUtils.isVipSuspended2()) {
                VipInfoUtils.toSuspendActivity();
            } else if (cashierData != null && cashierData.getCouponInfo() != null && !StringUtils2.isEmpty(payParams.pid)
                    && !StringUtils2.isEmpty(cashierData.getAmount()) && cashierData.getSelectedPayItem() != null) {
                PayNavigator.openCouponList(getActivity(), this, payParams.pid, cashierData.getAmount(),
                        cashierData.getCouponInfo().couponCode, cashierData.getSelectedPayItem().autoRenew, 1050);
            }
        } else {
            LoginPageHelper.openLoginPageAuto(getActivity());
        }
    }

    private void openExpcode() {
        // Needs response data for the service code; the code page gets a fixed entry id and the
        // current fc.
        if (cashierData != null && cashierData.getVipPayData() != null && payParams != null) {
            String serviceCode = cashierData.getVipPayData().serviceCode;
            PayNavigator.showExpcodeFragment(this, serviceCode, payParams.pid, payParams.aid, "PAY-JMP-0102", payParams.fc);
        }
    }

    private void updateTitleBar() {

        // Copies the VIP type name and type from the response. renderContent relies on vipTypeName
        // being set here before the title, privilege and price views read it.
        if (cashierData != null && cashierData.getVipPayData() != null) {
            vipTypeName = cashierData.getVipPayData().vipTypeName;
            payParams.vipType = cashierData.getVipPayData().vipType;
            titleBar.setPhoneRightInfo(cashierData.getVipPayData().customServiceData);
        }

        // Outside TW mode, both visibility modes set the same texts. Only all-visible mode syncs
        // the tab style with the panel and shows the right panel while the panel is hidden. TW
        // mode keeps the title set in initTitleBar.
        if (!VipInfoUtils.isTwMode()) {
            if (!VipInfoUtils.isAllVisible()) {
                titleBar.setLeftText(vipTypeName);
                titleBar.setRightText(getString(R.string.p_pay_more));
            } else {
                titleBar.setLeftText(vipTypeName);
                titleBar.setRightText(getString(R.string.p_pay_more));
                titleBar.applyTabStyle(!moreVipPanel.isShowing());
                if (!moreVipPanel.isShowing()) {
                    titleBar.showRightPanel();
                }
            }
        }
    }

    protected void updateUserInfo(UserInfo2 userInfo) {
        // The callbacks are attached on every call, but the panel is filled only when userInfo is
        // present.
        userView = (VipUserView) getView().findViewById(R.id.user_pannel);
        userView.setOnUserViewCallback(new VipUserView.UserViewCallback() {
            @Override
            public void onSuspendClick() {
                BaseInfoUtils.toWebview(getActivity(), new PayConfig.Builder().setFromPage("https://help.example/mobile/app.html?app=video&bu=vip&entry=vip_cashier").build());
            }

            @Override
            public void onAutoRenewClick() {
                openMonthlyManager();
                CashierPingback.sendYzglPingback();
            }

            @Override
            public void onChangeClick() {
                VipInfoUtils.changeUser(getActivity());
                CashierPingback.sendCasherClickPingback(payParams.pid,
                        "passport_change", payParams.fc,
                        payParams.fr, payParams.vipType, payParams.country);
            }

            @Override
            public void onRegisterClick() {
                VipInfoUtils.registerUser(getActivity());
                CashierPingback.sendCasherClickPingback(payParams.pid,
                        "passport_register", payParams.fc,
                        payParams.fr, payParams.vipType, payParams.country);
            }

            @Override
            public void onLoginClick() {
                LoginPageHelper.openLoginPageAuto(getActivity());
                CashierPingback.sendCasherClickPingback(payParams.pid,
                        "passport_signin", payParams.fc,
                        payParams.fr, payParams.vipType, payParams.country);
            }
        });
        if (userInfo != null) {
            // The auto-renew entry is offered only in TW mode, when the response flags it "true".
            String autoRenewable = "false";
            if (VipInfoUtils.isTwMode() && "true".equalsIgnoreCase(userInfo.email)) {
                autoRenewable = "true";
            }

            String strDeadline;
            // TW mode words the deadline by current VIP status; elsewhere one fixed text is used.
            if (VipInfoUtils.isTwMode()) {
                if (UserInfoHelper.isVip()) {
                    strDeadline = getContext().getString(R.string.p_vip_userinfo_deadlline_2);
                } else {
                    strDeadline = getContext().getString(R.string.p_vip_userinfo_deadlline_3);
                }
            } else
                strDeadline = getContext().getString(R.string.p_vip_userinfo_deadline_safety_high_grade);
            // VipPayDataParser keeps the VIP state in UserInfo2 under these names: email is isAutoRenewing,
            // region isBindMobile, phone the VIP badge, nickname the VIP deadline.
            userView.updateUser(UserInfoHelper.getUserNickname(), autoRenewable, userInfo.phone, userInfo.nickname,
                    getString(R.string.p_vip_item_login_exchange),
                    getString(R.string.p_vip_item_login_btn),
                    getString(R.string.p_vip_item_login_register),
                    getString(R.string.p_monthly_page_title) + ">",
                    getString(VipInfoUtils.isTwMode() ? R.string.p_login_type2 : R.string.p_login_type1),
                    getString(R.string.p_vip_pay_vip_deadline),
                    VipInfoUtils.isTwMode() ? getString(R.string.p_vip_userinfo_logouttrips_2) : getString(R.string.p_vip_userinfo_logouttrips_default) + vipTypeName,
                    strDeadline
            );

        }
    }

    protected void updateCoupon(CouponInfo info) {
        // The coupon panel is re-initialised on each call. It is then filled and made clickable,
        // unless info is null or showCoupon is "1", in which case it is hidden.
        if (isActivityReady()) {
            if (cashierData != null && cashierData.getVipPayData() != null) {
                couponView = (VipCouponView) getActivity().findViewById(R.id.coupon_pannel);
                if (couponView != null) {
                    couponView.initViews();
                    if (info != null && !"1".equals(cashierData.getVipPayData().showCoupon)) {
                        couponView.setCoupon(info.urlUserful, info.hasSymbol, info.tipsColor, info.tips);
                        couponView.bindCoupon();
                        couponView.setOnCouponCallback(new VipCouponView.CouponClickListener() {
                            @Override
                            public void onClick() {
                                openCouponList();
                            }
                        });
                    } else {
                        couponView.hideView();
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_vip_fragment, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initRetainDialog needs moreVipPanel, which onCreate creates. The title bar, auto-renew
        // line and pay type views are looked up from the activity here and reused by every later
        // render.
        super.onViewCreated(view, savedInstanceState);
        initRetainDialog();
        initPayManager();
        initTitleBar();
        initAutoRenewView();
        initPayTypes();

    }

    @Override
    public boolean interceptBackPress() {
        return true;
    }

    @Override
    public void onLeave() {
        // With the more-VIP panel open, this closes it and shows the cashier again, either
        // re-rendering cached products or requesting the offer anew. Otherwise the retain dialog
        // decides whether to leave.
        if (moreVipPanel.isShowing()) {
            titleBar.applyTabStyle(true);
            moreVipPanel.hide();
            if (cashierData != null && cashierData.getPayItems() != null && cashierData.getPayItems().size() > 0) {
                refreshView();
            } else {
                setViewVisible(R.id.sview, false);
                payParams.useCoupon = "yes";
                requestData(false, true);
            }
        } else {
            showRetainDialog();
        }
    }

    public void setAutoRenewIfEmpty(String showAutoRenew) {
        // Fills the state only when it is empty. Re-renders from cached data therefore keep the
        // current toggle, while a new request, which empties the state in resetState, takes the
        // response's value. A null value becomes an empty string.
        if (StringUtils2.isEmpty(autoRenewState)) {
            autoRenewState = showAutoRenew == null ? "" : showAutoRenew;
        }
    }

    public void updatePayTypeState(String cardId) {
        // Only TW mode reacts. Codes "326" and "327" turn store pay on and any other code turns it
        // off, and the selected product card is rebound with a payload so it redraws for the new
        // flag.
        if (!StringUtils2.isEmpty(cardId)) {
            if (VipInfoUtils.isTwMode()) {
                if (cardId.equals("326") || cardId.equals("327")) {
                    cashierData.setStorePay(true);
                    productAdapter.notifyItemChanged(selectedIndex, "payload");
                } else {
                    cashierData.setStorePay(false);
                    productAdapter.notifyItemChanged(selectedIndex, "payload");
                }
            }
        }
    }

    public void setAutoRenewState(String type) {
        autoRenewState = type;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The back button opens the retain dialog when the panel is closed. With the panel open it
        // leaves the page directly, unlike onLeave, which closes the panel instead.
        setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!moreVipPanel.isShowing()) {
                    showRetainDialog();
                } else {
                    goBack();
                }
            }
        });
    }

    public void showRetainDialog() {
        // Confirming stores the returned id as fc, which later pingbacks and orders use;
        // cancelling leaves the page.
        retainDialog.showRetainDialog(getActivity(), payParams.vipType,
                payParams.country, payParams.fc, new RetainDialog.RetainCallback() {
                    @Override
                    public void onConfirm(String id) {
                        payParams.fc = id;
                    }

                    @Override
                    public void onCancel() {
                        goBack();
                    }
                });
    }

    private void onLoginStateChanged(int mCode) {
        // onResume passes 1060 after a login or account switch and 1091 after reporting an
        // activity status. If the user is still logged out, the pending pay attempt is dropped.
        if (!UserInfoHelper.isLogin()) {
            pendingAutoRenewState = "";
            pendingIndex = -1;
            return;
        }

        // A suspended VIP on the 1060 path goes to the suspension page without a request.
        if (mCode == 1060 && VipInfoUtils.isVipSuspended2()) {
            VipInfoUtils.toSuspendActivity();
            skipResume = false;
            return;
        }

        // Set before requesting, so the rest of the current onResume skips its own refresh;
        // onResume clears it at its end.
        skipResume = true;

        // The coupon choice is reset for the account. Only the 1060 path shows loading during the
        // request.
        payParams.useCoupon = "yes";
        payParams.couponCode = "";
        if (mCode == 1060)
            requestData(false, true);
        else
            requestData(false, false);

        // With the more-VIP panel open, its plans are reloaded too.
        if (moreVipPanel.isShowing()) {
            titleBar.applyTabStyle(false);
            showLoadingView();
            moreVipPanel.show(getActivity(), payParams.vipType);
        }
    }

    private void handleCouponResult(Intent data) {
        // Android delivers onActivityResult before onResume, so skipResume stops that resume from
        // re-rendering the old offer. A coupon key applies that coupon. An empty key with no
        // unUseCoupon extra keeps coupons enabled with no code, and an empty key with unUseCoupon
        // present turns coupons off. Each case requests with couponChanged true to keep the
        // current product.
        if ((data != null) && (data.getExtras() != null)) {
            String key = data.getStringExtra("couponKey");
            int unUseCoupon = data.getIntExtra("unUseCoupon", -1);
            if (!StringUtils2.isEmpty(key)) {
                skipResume = true;
                payParams.useCoupon = "yes";
                payParams.couponCode = key;
                requestData(true, false);
            } else {
                // Deselect coupon.
                if (unUseCoupon == -1) {
                    skipResume = true;
                    payParams.useCoupon = "yes";
                    payParams.couponCode = "";
                    requestData(true, false);
                } else {
                    skipResume = true;
                    payParams.useCoupon = "no";
                    payParams.couponCode = "";
                    requestData(true, false);
                }
            }

        }
    }

    @Override
    public void refreshView() {
        // Arms the 500 ms timer that ends the opening loading phase, unless that phase is already
        // over, and then renders the current data.
        if (!cancelled)
            startTimeout();
        renderContent();
    }

    public void dismissLoadingIfCancelled() {
        if (cancelled) {
            dismissDialogs();
        }
    }

    @Override
    public void showPrompt(String message) {
        // A fatal load error ends loading, hides the content, shows the message or a default text,
        // and finishes the activity.
        dismissDialogs();
        cancelled = true;
        PayTimer.cancelAll();
        setViewVisible(R.id.sview, false);
        if (StringUtils2.isEmpty(message)) {
            ToastHelper.showToast(getActivity(), getString(R.string.p_getdata_error));
        } else {
            ToastHelper.showToast(getActivity(), message);
        }
        close();
    }

    @Override
    public void finishPay() {
        dismissDialogs();
    }

    @Override
    public void close() {
        if (isActivityReady())
            getActivity().finish();
    }

    @Override
    public void preloadRetain() {
        retainDialog.requestRetainData(payParams.vipType);
    }

    @Override
    public void showReloadView() {
        // Ends the opening phase and shows the empty view. A retry tap requests again only with
        // network available and the more-VIP panel closed; otherwise the empty view stays.
        dismissDialogs();
        cancelled = true;
        PayTimer.cancelAll();
        showEmptyView(R.id.tk_empty_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils2.isNetAvailable(getActivity())) {
                    hideEmptyView();
                    if (!moreVipPanel.isShowing()) {
                        payParams.useCoupon = "yes";
                        requestData(false, true);
                    }
                }
            }
        });
    }

    @Override
    public void showPayTypes(List<PayType> payTypes) {
        if (!isActivityReady()) return;
        String payType = "";

        // Outside a reloadPayTypes call no preferred code is passed, and the pay types view makes
        // its own choice.
        if (!idle) {
            payType = autoRenewState.equals("1") ? payTypeAuto : payTypeNormal;
        }
        if (cashierData != null && cashierData.getCouponInfo() != null)
            payTypeAdapter.setCountryCode(cashierData.getCouponInfo().couponCode);
        // Whatever the view selects becomes the order's pay type and is remembered for the current
        // mode, as in the selection callback.
        payTypesView.setPayTypes(payTypes, payType);
        if (cashierData != null && payTypesView.getSelectedPayType() != null) {
            cashierData.setPayType(payTypesView.getSelectedPayType());
            if (autoRenewState.equals("1"))
                payTypeAuto = payTypesView.getSelectedPayType().payType;
            else
                payTypeNormal = payTypesView.getSelectedPayType().payType;
        }
    }

    @Override
    public void setProgress(int progress) {
        if (!isActivityReady()) return;
        showProgressDialog(getActivity().getString(R.string.pay_verifying), R.drawable.loading_style_17, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A logged-in account that differs from lastAccount counts as a login change. This
        // includes a first login, because lastAccount is empty while logged out.
        if (UserInfoHelper.isLogin()) {
            if (!UserInfoHelper.getUserAccount().equals(lastAccount)) {
                onLoginStateChanged(1060);
            }
            lastAccount = UserInfoHelper.getUserAccount();
        } else {
            lastAccount = "";
        }

        // Skipped right after a request that a login change or coupon result has already issued.
        if (!skipResume) {
            if (UserInfoHelper.isLogin()) {
                UserInfoHelper.refreshUserInfo();
            } else {
                pendingAutoRenewState = "";
                pendingIndex = -1;
            }
            if (cashierData != null) {
                // A non-empty activity status shows the cancellation toast and records the status
                // unless it is "-111". It then reloads through onLoginStateChanged with code 1091.
                if (!StringUtils2.isEmpty(getActivityStatus())) {
                    ToastHelper.showToast(getActivity(), getString(R.string.p_vip_month_cancle_success));
                    if (!"-111".equals(getActivityStatus())) {
                        cancelledMonthly = getActivityStatus();
                    }
                    dismissActivityLoading();
                    onLoginStateChanged(1091);
                } else if (cashierData.getPayItems() != null && cashierData.getPayItems().size() > 0) {
                    setViewVisible(R.id.sview, true);
                    refreshView();
                } else {
                    setViewVisible(R.id.sview, false);
                    if (moreVipPanel.isShowing()) {
                        titleBar.applyTabStyle(false);
                        showLoadingView();
                        moreVipPanel.show(getActivity(), payParams.vipType);
                    } else {
                        payParams.useCoupon = "yes";
                        requestData(false, true);
                    }
                }
            }
        }
        // skipResume lasts for one resume only; resumePay runs on every resume.
        skipResume = false;
        payManager.resumePay();
    }

    private void startTimeout() {
        // After 500 ms on the main thread, loading dialogs are dismissed and the fragment is
        // marked cancelled, so later loads show the default loading view instead of the security
        // dialog.
        PayTimer.sendDelayed(500, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                dismissDialogs();
                cancelled = true;
                PayTimer.cancelDelay();
            }
        });
    }

    private void selectProduct(int position) {
        // Remembers the position for the current mode, with "3" using indexRenew, and makes it the
        // selection in cashierData.
        if ("3".equals(autoRenewState)) {
            indexRenew = position;
        } else {
            indexDefault = position;
        }

        selectedIndex = position;
        cashierData.setSelectedPosition(position);
    }

    private void showLoadingView() {
        // The security dialog is the loading view only during the opening phase; afterwards the
        // default loading view is shown.
        if (!cancelled)
            showSecurityDialog();
        else
            showDefaultLoading();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // cashierData is present here only if setPresenter ran before onCreate.
        if (cashierData != null) {
            cashierData.onCreate();
        }
        if (UserInfoHelper.isLogin()) {
            lastAccount = UserInfoHelper.getUserAccount();
        } else {
            lastAccount = "";
        }
        // All parameters come from a URI built from the arguments. A missing fv falls back to a
        // stored value, expCard becomes the coupon code, and the country is fixed to "cn".
        final Uri uri = UriBundles.toUri(getArguments());
        if (uri != null) {
            payParams = new PayParams();
            payParams.fc = uri.getQueryParameter("fc");
            payParams.aid = uri.getQueryParameter("aid");
            payParams.fv = uri.getQueryParameter("fv");
            if (StringUtils2.isEmpty(payParams.fv)) {
                payParams.fv = PrefsStore.getCupidFv();
            }

            payParams.couponCode = uri.getQueryParameter("expCard");
            payParams.fr = uri.getQueryParameter("fr");
            payParams.test = uri.getQueryParameter("test");
            payParams.amount = uri.getQueryParameter("amount");
            payParams.autoRenew = uri.getQueryParameter("vippayautorenew");
            payParams.country = "cn";
            // vipCashierType picks a preset VIP type, pid and cashier code. "allvips" also opens
            // with the more-VIP panel showing and sets no cashierType; "fun" uses type "13", TW
            // mode uses "6", and anything else uses "1". renderContent later replaces vipType and
            // pid with the response's values.
            String s = uri.getQueryParameter("vipCashierType");
            moreVipPanel = new MoreVipPanel();
            if (s.equals("allvips")) {
                payParams.vipType = "1";
                payParams.pid = "a0226bd958843452";
                payParams.cashierCode = "lyksc7aq36aedndk";
                moreVipPanel.setShowing(true);
            } else {
                moreVipPanel.setShowing(false);
                if (s.equals("fun")) {
                    payParams.vipType = "13";
                    payParams.pid = "9e2af4a2e53fc841";
                    payParams.cashierCode = "9f9986692a75e5f1";
                    payParams.cashierType = "funvip";
                } else if (VipInfoUtils.isTwMode()) {
                    payParams.vipType = "6";
                    payParams.pid = "af7de4c61c0a1805";
                    payParams.cashierCode = "lyksc7aq36aedndk";
                    payParams.cashierType = "twvip";
                } else {
                    payParams.vipType = "1";
                    payParams.pid = "a0226bd958843452";
                    payParams.cashierCode = "lyksc7aq36aedndk";
                    payParams.cashierType = "mainlandvip";
                }
            }
            initResourceMaps();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends loading, marks the fragment cancelled and stops all timers. It also closes the
        // auto-renew popup, resets and drops the pay manager, and resets the tip label.
        dismissDialogs();
        cancelled = true;
        PayTimer.cancelAll();
        if (autoRenewView != null) {
            autoRenewView.dismissPopup();
        }
        if (payManager != null) {
            payManager.reset();
            payManager = null;
        }
        if (tipLabelView != null) {
            tipLabelView.reset();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the coupon list's request code 1050 is handled here.
        if (requestCode == 1050) {
            handleCouponResult(data);
        }
    }

    @Override
    public void setPresenter(final CashierDataSource p) {
        if (null != p) {
            cashierData = p;
        } else {
            cashierData = new VipPayPresenter(getActivity(), this);
        }
    }

    @Override
    public void showDefaultPayType() {
        // Goes through reloadPayTypes, the only path on which showPayTypes considers the
        // remembered code.
        reloadPayTypes();
    }

    @Override
    public void updateAgreement() {
        initAgreeView();
    }

    @Override
    public void showNoPayTypes() {
        // Empties the list and clears the order's pay type, so startPay shows the select-a-method
        // toast and refreshPriceCard leaves the card unchanged.
        if (payTypesView != null) {
            payTypesView.setPayTypes(new ArrayList<PayType>(), "");
        }
        if (cashierData != null) {
            cashierData.setPayType(null);
        }
    }
}
