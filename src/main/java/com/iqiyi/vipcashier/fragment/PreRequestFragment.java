/*
 * Shows a screen where the user picks how many pre-request packages to buy for one album, then
 * pays by a chosen pay type or by QR code. onCreate reads the page parameters from the argument
 * URI, and onResume asks the presenter for data while requestData is still null. The presenter
 * answers through updateView or updateNetError. A successful answer stores requestData and runs
 * onDataLoaded, which fills the header, package grid, pay types, QR panel, agreement links and
 * price card, then auto-selects a package. Each later selection rebuilds requestData through
 * PreRequestData.parsePackData. Payment goes through doPay or the QR panel, and both lead to
 * navigateToResult, which swaps in the result fragment.
 */
package com.iqiyi.vipcashier.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.api.env.ApiEnvironment;
import com.iqiyi.basepay.pingback.LoadTimePingback;
import com.iqiyi.basepay.pingback.PingbackFailMessage;
import com.iqiyi.basepay.pingback.PingbackFailType;
import com.iqiyi.basepay.pingback.PingbackSender;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.user.UserInfoTools;
import com.iqiyi.basepay.user.UserInfoUpdater;
import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.PayAnimations;
import com.iqiyi.basepay.util.PriceFormatter;
import com.iqiyi.basepay.util.SharedPrefsUtil;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.basepay.util.TimeUtils;
import com.iqiyi.basepay.util.UriUtils;
import com.iqiyi.basepay.view.LinearTextView;
import com.iqiyi.payment.model.PayRequestParams;
import com.iqiyi.payment.pay.PayView;
import com.iqiyi.payment.paytype.models.PayType;
import com.iqiyi.payment.paytype.view.PayTypesView;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.adapter.VipPayTypeAdapter;
import com.iqiyi.vipcashier.adapter.PackageGridAdapter;
import com.iqiyi.vipcashier.contract.IPreRequestContract.IPreRequestView;
import com.iqiyi.vipcashier.contract.IPreRequestPresenter;
import com.iqiyi.vipcashier.model.Location;
import com.iqiyi.vipcashier.model.PreRequestData;
import com.iqiyi.vipcashier.pingback.CashierPingback;
import com.iqiyi.vipcashier.presenter.PreRequestPresenter;
import com.iqiyi.vipcashier.presenter.UpgradeSingleResultPresenter;
import com.iqiyi.vipcashier.router.ActionParams;
import com.iqiyi.vipcashier.router.ActionRouter;
import com.iqiyi.vipcashier.skin.VipSkinHelper;
import com.iqiyi.vipcashier.util.CheckedImageUtils;
import com.iqiyi.vipcashier.util.PayTypeHelper;
import com.iqiyi.vipcashier.views.VipAgreeView;
import com.iqiyi.vipcashier.views.VipDetailPriceCard;
import com.iqiyi.vipcashier.views.VipNopassView;
import com.iqiyi.vipcashier.views.VipQrcodeView;

import java.util.ArrayList;
import java.util.List;

public class PreRequestFragment extends VipBaseFragment implements IPreRequestContract.IPreRequestView, PayView {
    private IPreRequestPresenter presenter;

    /**
     * Null until updateView accepts a response, and set back to null by navigateToResult; onResume
     * only starts a load while this is null.
     */
    private PreRequestData requestData;
    private String pageType;
    private String sourceParam;
    private String otherParam;
    private String extraParam;
    private String albumPid;
    /**
     * Starts from the URI flag "selectall" equal to "1", is flipped by the select-all controls,
     * and is re-derived when the last package is tapped.
     */
    private boolean selectAll;
    /**
     * Nanosecond stamp taken in onDataLoaded; every doPay call reports the time elapsed since it
     * as the request duration.
     */
    private long requestTime = 0;

    private View rootView;
    private ScrollView scrollView;
    private TextView vodNameText;
    private TextView vodSubNameText;
    private ImageView vodDetailIcon;
    private ImageView vodCloseIcon;
    private RelativeLayout selectInfoLayout;
    private TextView selectNumText;
    private TextView selectAllText;
    private ImageView selectAllImage;
    private LinearTextView promotionText;
    private GridView packageGrid;
    private VipQrcodeView qrcodeView;
    private PayTypesView payTypesView;
    private VipPayTypeAdapter payTypeAdapter;
    /**
     * Set only by onPayTypeSelected; stays null in QR-code mode, which keeps the price card
     * without a pay callback and makes requestPrebuy return early.
     */
    private PayType selectedPayType;
    private View payTypeDivider1;
    private VipDetailPriceCard priceCard;
    private View payTypeDivider2;
    private View upDivider;
    private View bottomDivider;
    private PackageGridAdapter packageAdapter;
    private VipNopassView nopassView;
    private VipAgreeView agreeView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //init skin
        mDarkMode = ApiEnvironment.isDarkMode((Context) getActivity());

        VipSkinHelper.applyCommonSkin(getActivity(), mDarkMode);

        VipSkinHelper.applyVipTypeSkin(getActivity(), "1", mDarkMode);
        CommonUtils.setStatusBarColor(getActivity(), ThemeManager.getInstance().getColor("userInfo_bg_color"));

        // The page parameters arrive as a URI packed in the arguments; with no URI, pageType and
        // otherParam stay null and onResume stops at its parameter check.
        Bundle bundle = getArguments();
        Uri uri = UriUtils.getUri(bundle);
        if (uri != null) {
            pageType = uri.getQueryParameter("pageType");
            sourceParam = uri.getQueryParameter("");
            otherParam = uri.getQueryParameter("");
            selectAll = "1".equals(uri.getQueryParameter("selectall"));
            extraParam = uri.getQueryParameter("");
        }

        mUserId = UserInfoTools.getUserId();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout; views are looked up later in initView, after bindView has run
        // in onViewCreated.
        return inflater.inflate(R.layout.p_pre_request_frament, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindView(this);

        initView();
    }

    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // The enter flag picks between the shared pay enter and exit animations, whatever the
        // transit or nextAnim values are.
        if(enter){
            return PayAnimations.getEnterAnimation();
        } else {
            return PayAnimations.getExitAnimation();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (UserInfoTools.isLogin()) {
            // The user info refresh is requested before the user id comparison below.
            UserInfoUpdater.refresh();
        }

        // Closes the page when the current user id differs from the id saved in onCreate and the
        // saved id is empty.
        if(!UserInfoTools.getUserId().equals(mUserId) && CommonUtils.isEmpty(mUserId)){
            close();
            return;
        }

        // Without pageType or otherParam the page only shows a toast and returns, so no load
        // starts and the pay controller is not resumed.
        if(CommonUtils.isEmpty(pageType) || CommonUtils.isEmpty(otherParam)){
            PayToast.show(mContext, getString(R.string.p_pre_request_param_error_msg));
            return;
        }

        // Guarding on requestData means that returning from a paused state does not reload an
        // already shown page, while a page reset by navigateToResult does reload.
        if(presenter != null && requestData == null) {
            showLoading();
            presenter.loadData(otherParam);
        }
        mPayController.resume();
    }

    @Override
    protected void applyTheme() {
        // Each view is null-checked because the dividers near the agreement panel are only looked
        // up in updateAgreeView, and this may run before data arrives.
        if(rootView != null){
            rootView.setBackgroundColor(ThemeManager.getInstance().getColor("vip_base_bg_color1"));
        }
        if(vodNameText != null){
            vodNameText.setTextColor(ThemeManager.getInstance().getColor("vip_base_text_color1"));
        }
        if(vodSubNameText != null){
            vodSubNameText.setTextColor(ThemeManager.getInstance().getTextColor("bundle_origin_price_unfold_normal_text_color"));
        }
        if(selectAllText != null){
            selectAllText.setTextColor(ThemeManager.getInstance().getColor("vip_base_text_color1"));
        }
        if(selectNumText != null){
            selectNumText.setTextColor(ThemeManager.getInstance().getColor("vip_base_text_color1"));
        }
        if(payTypeDivider1 != null){
            payTypeDivider1.setBackgroundColor(ThemeManager.getInstance().getColor("more_vip_page_bg_color"));
        }
        if(payTypeDivider2 != null){
            payTypeDivider2.setBackgroundColor(ThemeManager.getInstance().getColor("vip_base_line_color1"));
        }
        if(promotionText != null){
            // The promotion text keeps a fixed two-color gradient that does not depend on the
            // theme.
            promotionText.setColor(0xfffe9949, 0xfffe3f4e);
        }
        if (upDivider != null) {
            upDivider.setBackgroundColor(ThemeManager.getInstance().getColor("more_vip_page_bg_color"));
        }
        if (bottomDivider != null) {
            bottomDivider.setBackgroundColor(ThemeManager.getInstance().getColor("more_vip_page_bg_color"));
        }


    }

    @Override
    protected void onPayFinished(String orderCode, String failReason, String payType, String msg, String requestDuration, String extraInfo) {
        // Every finished payment, whether it succeeded or failed, goes to the result fragment, and
        // failReason travels in its arguments.
        navigateToResult(orderCode, failReason, payType, requestDuration);
    }

    @Override
    protected void showCancelPay(String orderCode, String code, String message, String payType, String extraInfo, boolean cancelled) {
        PayToast.show(mContext, getString(R.string.p_cancel_pay));
    }

    @Override
    public void setPresenter(IPreRequestPresenter presenter) {
        // A null presenter is replaced by a new PreRequestPresenter bound to this view, so
        // presenter is non-null after any call here.
        if(presenter != null) {
            this.presenter = presenter;
        } else {
            this.presenter = new PreRequestPresenter(this);
        }
    }

    @Override
    public void updateNetError(String s, String s1, String s2, String s3) {
        // Loading is dismissed before the active check so the spinner does not stay up when the
        // view has already gone.
        dismissLoading();
        if (!isViewActive()) {
            return;
        }
        // The error pingback key is "ErrorResponse" followed by s1, and s is passed as the third
        // argument; the same s keys the load-time record.
        PingbackSender.send("multiprebuy", "ErrorResponse" + s1, s);

        PayToast.show(getActivity(), getString(R.string.p_single_get_data_wrong));

        sendRequestPingback("unlock_vod", s, "0", s2, s3, "0", extraParam, sourceParam, "multiprebuy");
        LoadTimePingback.record(s, "");
        LoadTimePingback.clear();

        close();
    }

    /**
     * Handles three cases in turn: a null response, a response carrying an error code, and a
     * usable response. The first two toast, send failure pingbacks and close the page. Only the
     * third stores the data, builds the UI and sends the full load-time pingback.
     */
    @Override
    public void updateView(PreRequestData preRequestData, String s, String s1, String s2) {
        dismissLoading();
        if (!isViewActive()) {
            return;
        }

        // The nanosecond stamp measures the request duration sent in the success pingback, and the
        // millisecond stamp measures the render time.
        long parseTime  = System.nanoTime();
        long interfaceStartTime = System.currentTimeMillis();

        if (preRequestData == null) {
            LoadTimePingback.clear();
            PingbackSender.send("multiprebuy", "ShowDataNull", s);

            PayToast.show(getActivity(), getString(R.string.p_single_get_data_wrong));

            sendRequestPingback("unlock_vod", s, "", PingbackFailType.NET_ERROR, PingbackFailMessage.NET_MSG_NULL, "", extraParam, sourceParam, "multiprebuy");
            LoadTimePingback.record(s, "");
            LoadTimePingback.clear();

            close();
        } else if (!"".equals(preRequestData.code)) {
            LoadTimePingback.clear();
            String msg = preRequestData.message;
            if (CommonUtils.isEmpty(msg)) {
                msg = getString(R.string.p_single_get_data_wrong);
            }
            PayToast.show(getActivity(), msg);

            PingbackSender.send("multiprebuy", preRequestData.code, s);

            sendRequestPingback("unlock_vod", s, preRequestData.code, PingbackFailType.NET_ERROR, preRequestData.code, "", extraParam, sourceParam, "multiprebuy");
            LoadTimePingback.record(s, "");
            LoadTimePingback.clear();

            close();
        } else {
            // The data is stored before onDataLoaded because every update method called from there
            // reads the requestData field, not the parameter.
            requestData = preRequestData;
            if(preRequestData.albumInfo != null) {
                albumPid = preRequestData.albumInfo.pid;
            }
            onDataLoaded(true);

            PingbackSender.send("multiprebuy", "", s);

            String requestDuration  = TimeUtils.getCostSinceNano(parseTime );
            sendRequestPingback("unlock_vod", s, preRequestData.code, "", "", requestDuration, extraParam, sourceParam, "multiprebuy");
            LoadTimePingback.record(s, "");
            // The parse time is reported as zero, while render time and total time come from the
            // millisecond clock, total time being measured from LoadTimePingback.startTime.
            LoadTimePingback.parseTime = 0;
            LoadTimePingback.renderTime = TimeUtils.getCostSinceMillis(interfaceStartTime);
            LoadTimePingback.totalTime = TimeUtils.getCostSinceMillis(LoadTimePingback.startTime);
            LoadTimePingback.send();
        }

        //pingback
        CashierPingback.sendPageShow(albumPid, otherParam, sourceParam);

    }

    /**
     * Looks up the static views and wires the header and select-all click handlers; views that
     * depend on the data mode, such as the pay types, agreement panel and no-password panel, are
     * looked up later.
     */
    private void initView(){
        rootView = findView(R.id.contentPannel);
        attachContent(rootView);
        scrollView = (ScrollView)findView(R.id.scrollview);

        vodNameText = (TextView)findView(R.id.vodName);
        vodSubNameText = (TextView)findView(R.id.vodSubName);

        vodDetailIcon = (ImageView)findView(R.id.vodDetail);
        CheckedImageUtils.setDetailImage(getContext(), vodDetailIcon);
        vodDetailIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail icon does nothing until data with a detail location has loaded.
                if(requestData != null && requestData.detailsDescLocation != null) {
                    openDetailPage(requestData.detailsDescLocation.url, "");
                }
            }
        });
        vodCloseIcon = (ImageView)findView(R.id.vodClose);
        CheckedImageUtils.setCloseImage(getContext(), vodCloseIcon);
        vodCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doback();
            }
        });

        selectInfoLayout = (RelativeLayout)findView(R.id.rl_select_info);
        selectAllImage = (ImageView)findView(R.id.pre_img_all);
        selectAllImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position -1 is the select-all toggle code understood by selectPackage.
                selectPackage(-1);
            }
        });
        selectAllText = (TextView)findView(R.id.pre_txt_all);
        selectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPackage(-1);
            }
        });

        selectNumText = (TextView)findView(R.id.pre_txt_select);
        promotionText = (LinearTextView)findView(R.id.pre_txt_promotion);
        packageGrid = (GridView)findView(R.id.pre_select_grid);

        payTypeDivider1 = findView(R.id.paytype_divider1);
        payTypeDivider2 = findView(R.id.paytype_divider2);
        qrcodeView = (VipQrcodeView)findView(R.id.qrcode_pannel);
        priceCard = (VipDetailPriceCard)findView(R.id.price_card);
    }

    private void onDataLoaded(boolean update){
        // The dark-mode state is read before the refresh and stored only after applyTheme, so
        // mDarkMode keeps its old value while the views are re-themed.
        boolean environmentChanged = ApiEnvironment.isDarkMode(getContext());
        // Order matters: updatePayTypes sets selectedPayType before updatePriceCard, which only
        // wires the pay callback when a pay type is selected.
        updateHeader();
        updatePackageList();
        updatePayTypes();
        updateQrcodeView();
        refreshLayout();
        updateAgreeView();
        updatePriceCard();
        applyTheme();
        mDarkMode = environmentChanged;

        requestTime = System.nanoTime();

        //auto select package at first
        if(requestData != null && requestData.packageList != null && requestData.packageList.size() > 0) {
            // When select-all was requested the last index is chosen; selectPackage then sets
            // selectAll from that item's isSelect state instead of keeping the URI value. For
            // example, with 5 packages and selectall=1 it calls selectPackage(4).
            selectPackage(selectAll ? requestData.packageList.size()-1 : 0);
        }

        if(requestData != null && requestData.albumInfo != null) {
            CashierPingback.sendAlbumShow(requestData.albumInfo.albumId);
        }


    }

    private void updateHeader(){
        if(requestData == null) {
            return;
        }
        if(requestData.vodTitleLocation != null && vodNameText != null) {
            vodNameText.setText(requestData.vodTitleLocation.text);
        }
        if(requestData.extraTipsLocation != null && vodSubNameText != null) {
            vodSubNameText.setText(requestData.extraTipsLocation.text);
        }
        // The detail icon is shown only when the detail location has a non-empty URL.
        if(requestData.detailsDescLocation != null && vodDetailIcon != null && !CommonUtils.isEmpty(requestData.detailsDescLocation.url)) {
            vodDetailIcon.setVisibility(View.VISIBLE);
        } else {
            vodDetailIcon.setVisibility(View.GONE);
        }
    }

    private void updatePackageList() {
        // Returns without touching visibility when the grid or its info row is missing.
        if(requestData == null || packageGrid == null || selectInfoLayout == null) {
            return;
        }

        List<PreRequestData.PackageItem> packages = requestData.packageList;
        if (packages != null && packages.size() > 0) {
            // Spacing is computed from the screen width each time the list is rebuilt.
            applyGridSpacing(packageGrid);
            packageGrid.setVisibility(View.VISIBLE);
            selectInfoLayout.setVisibility(View.VISIBLE);
            // A new adapter is created per load; selectPackage later reuses this instance and
            // re-sets it on the grid after each change.
            packageAdapter = new PackageGridAdapter(getContext());
            packageAdapter.setData(requestData.packageList);
            packageGrid.setAdapter(packageAdapter);

            packageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The unlock hint is read as a boolean defaulting to true, and the string
                    // "false" is written under the same key before the hint is shown.
                    if (SharedPrefsUtil.getBoolean(getContext(), "isShowLevelUnlockToast", true, false)) {
                        SharedPrefsUtil.putString(getContext(), "isShowLevelUnlockToast", "false", false);
                        PayToast.show(mContext, getString(R.string.p_pre_request_unlock_first_msg));
                    }

                    // Tapping the first package while exactly one is selected shows the
                    // at-least-one warning, but the selection still goes through to selectPackage.
                    if (position == 0 && requestData.assistInfo.selectNum == 1) {
                        PayToast.show(mContext, getString(R.string.p_pre_request_least_one_msg));
                    }

                    selectPackage(position);
                }
            });

            if (requestData.selectAllLocation != null && selectAllText != null) {
                selectAllText.setText(requestData.selectAllLocation.text);
            }
        } else {
            packageGrid.setVisibility(View.GONE);
            selectInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Position -1 toggles select-all, and the flipped flag is passed on as -1 (select all) or -2
     * (clear) to parsePackData. A position of 0 or more is passed on as it is, and other negative
     * values change no data. Each call then updates the count text, the grid, the price views and
     * the promotion row from the rebuilt requestData.
     */
    private void selectPackage(int position) {
        if (requestData == null || requestData.packageList == null || requestData.packageList.size() <= 0) {
            return;
        }

        if (position == -1) {
            selectAll = !selectAll;

            CheckedImageUtils.setChecked(getContext(), selectAllImage, selectAll);

            // parsePackData returns a new PreRequestData that replaces the field, so any earlier
            // reference to the old data is stale after this call.
            requestData = PreRequestData.parsePackData(requestData, selectAll ? -1 : -2);
        } else if (position >= 0) {
            requestData = PreRequestData.parsePackData(requestData, position);

            // Only the last package can turn select-all on, and only when it ends up selected; for
            // example, with 5 packages, tapping index 4 sets selectAll to its isSelect, while
            // tapping index 2 clears it.
            if(position == requestData.packageList.size() - 1) {
                PreRequestData.PackageItem item = requestData.packageList.get(position);
                if(item != null && item.isSelect) {
                    selectAll = true;
                } else {
                    selectAll = false;
                }
            } else {
                selectAll = false;
            }

            CheckedImageUtils.setChecked(getContext(), selectAllImage, selectAll);
        }

        // A zero or negative unit price means the package is free, so only the selected count is
        // shown; otherwise the formatted unit price and the count are shown.
        if (requestData.assistInfo.unitPrice <= 0) {
            //免费
            selectNumText.setText(getString(R.string.p_pre_request_select_num_title, requestData.assistInfo.selectNum + ""));
        } else {
            selectNumText.setText(getString(R.string.p_pre_request_select_title,
                    PriceFormatter.format(getContext(), requestData.assistInfo.currencySymbol, requestData.assistInfo.unitPrice),
                    requestData.assistInfo.selectNum + ""));
        }

        if (packageAdapter != null && packageGrid != null) {
            // Re-setting the adapter on the grid redraws every cell with the rebuilt list.
            packageAdapter.setData(requestData.packageList);
            packageGrid.setAdapter(packageAdapter);
        }

        // In QR-code mode the QR panel gets the new prices; otherwise the price card is updated
        // only once a pay type has been selected.
        if(requestData.assistInfo.isQrCodePayType) {
            if(qrcodeView != null) {
                qrcodeView.setDetailModel(buildPriceDetailModel());
                qrcodeView.show();
            }
        } else {
            if(priceCard != null && selectedPayType != null) {
                priceCard.setDetailModel(buildPriceDetailModel());
                priceCard.updatePayType(selectedPayType.payType);
            }
        }

        if (promotionText != null && requestData.assistInfo != null) {
            RelativeLayout.LayoutParams params;
            if (!CommonUtils.isEmpty(requestData.assistInfo.txtPromotion)) {
                // The select-all icon's bottom margin is 12dp when a promotion line is shown below
                // it and 16dp when that line is hidden.
                params = (RelativeLayout.LayoutParams) selectAllImage.getLayoutParams();
                params.bottomMargin = CommonUtils.dip2px(getContext(), 12.0F);
                selectAllImage.setLayoutParams(params);
                promotionText.setVisibility(View.VISIBLE);
                promotionText.setText(requestData.assistInfo.txtPromotion);
            } else {
                params = (RelativeLayout.LayoutParams) selectAllImage.getLayoutParams();
                params.bottomMargin = CommonUtils.dip2px(getContext(), 16.0F);
                selectAllImage.setLayoutParams(params);
                promotionText.setVisibility(View.GONE);
            }
        }
    }

    private void updatePayTypes() {
        // QR-code mode has no pay type list, so nothing is built and selectedPayType stays null.
        if(requestData == null || requestData.payTypeList == null || requestData.assistInfo.isQrCodePayType) {
            return;
        }
        List<PayType> payTypes = new ArrayList<>();
        payTypes = requestData.payTypeList;
        payTypesView = (PayTypesView)findView(R.id.paymethod_line);
        // The selection callback is registered before setPayTypes, so a pay type picked by the
        // view is reported through onPayTypeSelected.
        payTypeAdapter = new VipPayTypeAdapter(3);
        payTypesView.setPayTypeItemAdapter(payTypeAdapter);

        payTypesView.setOnPayTypeSelectedCallback(new PayTypesView.OnPayTypeSelectedCallback() {
            @Override
            public boolean onSelected(PayType payType, int i) {
                onPayTypeSelected(payType);
                return true;
            }
        });

        // An empty list hides the pay type row and its divider, which leaves selectedPayType null.
        if(payTypes == null || payTypes.size() <= 0) {
            payTypeDivider1.setVisibility(View.GONE);
            payTypesView.setVisibility(View.GONE);
            return;
        }

        payTypeDivider1.setVisibility(View.VISIBLE);
        payTypesView.setVisibility(View.VISIBLE);
        payTypesView.setPayTypes(payTypes, "");
        // A pay type that the view marks as selected right after setPayTypes is adopted at once,
        // without waiting for a tap.
        if(payTypesView.getSelectedPayType() != null) {
            onPayTypeSelected(payTypesView.getSelectedPayType());
        }
    }

    private void updatePriceCard() {
        // The price card is hidden in QR-code mode or when there is no data.
        if(requestData == null || requestData.assistInfo.isQrCodePayType) {
            priceCard.setVisibility(View.GONE);
            return;
        }
        priceCard.setVisibility(View.VISIBLE);
        // Without a selected pay type the card is only made visible, with no pay callback, button
        // text or agreement.
        if(selectedPayType != null){

            priceCard.setPageType(1);
            priceCard.setOnPriceCallback(new VipDetailPriceCard.OnPriceCallback() {
                @Override
                public void onPayClick() {
                    //request prebuy
                    if (requestData.assistInfo.selectNum > 0) {
                        onPayClicked();
                    }
                }
            });
            if (requestData.payButtonLocation != null) {
                priceCard.setPayButtonText(requestData.payButtonLocation.text);
            }
            priceCard.setDetailModel(buildPriceDetailModel());
            priceCard.updatePayType(selectedPayType.payType);
            if(requestData.vipServiceAgreementLocation != null) {
                priceCard.setAgreement(requestData.vipServiceAgreementLocation.text, requestData.vipServiceAgreementLocation.url, null, "prerequestviptype");
            }
        }
        priceCard.setVisibility(View.VISIBLE);
    }

    public void updateQrcodeView() {
        // Outside QR-code mode the QR panel and its divider are hidden, and the scroll view's
        // margin is left as it is.
        if(requestData == null || !requestData.assistInfo.isQrCodePayType) {
            qrcodeView.hide();
            payTypeDivider2.setVisibility(View.GONE);
            return;
        }

        // The scroll view's bottom margin is cleared in QR-code mode.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        params.bottomMargin = 0;
        scrollView.setLayoutParams(params);

        payTypeDivider2.setVisibility(View.VISIBLE);
        qrcodeView.setInfo(getActivity(), requestData.assistInfo.qrcode_promotion, requestData.assistInfo.qrcode_supportype);
        // The QR panel gets pay parameters built with password-free tag "0".
        qrcodeView.setDoPayParams(buildPayRequest("0"));

        qrcodeView.setDetailModel(buildPriceDetailModel());
        qrcodeView.show();
        qrcodeView.setCallback(new VipQrcodeView.QrcodeCallback() {
            @Override
            public void onPayFinished(String orderCode) {
                // A finished QR payment goes to the result page with an empty fail reason, a fixed
                // pay type code and an empty duration.
                navigateToResult(orderCode, "", "378", "");
            }
        });
    }

    /**
     * With no data the model is returned with its default values; otherwise it always hides the
     * group count, uses type 0 for the original price and the activity, and copies the currency
     * and prices from assistInfo.
     */
    private VipDetailPriceCard.DetailModel buildPriceDetailModel() {
        VipDetailPriceCard.DetailModel model = new VipDetailPriceCard.DetailModel();
        if (requestData != null) {
            model.showGroupNum = false;
            model.originPriceType = 0;
            model.activityType = 0;

            model.currencyUnit = requestData.assistInfo.currencyUnit;
            model.originPrice = requestData.assistInfo.originPrice;
            model.realPrice = requestData.assistInfo.realPrice;
        }

        return model;
    }

    private void updateAgreeView() {
        if(requestData == null) {
            return;
        }
        // The agreement panel and its dividers stay as laid out unless there is a customer service
        // or FAQ location.
        if(requestData.customServiceLocation == null && requestData.FAQLoaction == null){
            return;
        }
        agreeView = (VipAgreeView)findView(R.id.agree_pannel);
        upDivider = findView(R.id.upDivider);
        bottomDivider = findView(R.id.bottomDivider);
        agreeView.setVisibility(View.VISIBLE);
        upDivider.setVisibility(View.VISIBLE);
        bottomDivider.setVisibility(View.VISIBLE);

        // Only the customer service location goes into the agreement list; the FAQ location is
        // passed to bindData as its own argument.
        List<Location> agreements = new ArrayList<>();
        if (requestData.customServiceLocation != null) {
            agreements.add(requestData.customServiceLocation);
        }

        agreeView.bindData(agreements, requestData.FAQLoaction, null, "1", "", true, 3);
    }

    /**
     * Tries to fit as many 64dp cells as possible, up to 10 columns, into the screen width minus
     * 9dp on each side, with at least 9dp between them, and applies the same gap horizontally and
     * vertically.
     */
    private void applyGridSpacing(GridView gridView) {
        if (gridView == null) {
            return;
        }
        int sideMargin = CommonUtils.dip2px(getContext(), 9.0F);
        int screenWidth = CommonUtils.getScreenWidth(getContext()) - 2 * sideMargin;
        int itemWidth = CommonUtils.dip2px(getContext(), 64.0F);
        int minMarginSpace = CommonUtils.dip2px(getContext(), 9.0F);
        int maxMarginSpace = CommonUtils.dip2px(getContext(), 18.0F);
        int gridMinNum = 2;
        int gridMaxNum = 10;

        // Column gaps are in pixels, but this result is passed through dip2px again before being
        // compared with the 18dp limit.
        int marginSpaceDp = CommonUtils.dip2px(getContext(), (screenWidth - itemWidth * gridMaxNum) / (gridMaxNum - 1));
        if (marginSpaceDp < maxMarginSpace) {
            // drop columns until the spacing is no longer below the minimum
            int space;
            // The gap is computed for the current column count and tested before the count is
            // decreased, so the loop ends holding the first count whose gap passes. For example,
            // if dip2px scales by 3 and the screen is 1080px, the usable width is 1026px and a
            // cell is 192px. Counts 10 down to 6 give negative gaps, 5 gives (1026-960)/4 = 16,
            // which scales to 48 and passes the 27 minimum, so 5 columns are kept.
            do {
                space = (screenWidth - itemWidth * gridMaxNum) / (gridMaxNum - 1);
            } while (CommonUtils.dip2px(getContext(), space) < minMarginSpace && --gridMaxNum > 1);
        }

        // At least 2 columns are used, so the division below never divides by zero; if the loop
        // ran down to 1, the gap is computed for 2.
        int gridNum = gridMinNum;
        if (gridMaxNum > gridMinNum) {
            gridNum = gridMaxNum;
        }
        // With the example above, the gap is (1026 - 192*5) / 4 = 16px.
        int spacing = (screenWidth - itemWidth * gridNum) / (gridNum - 1);

        gridView.setHorizontalSpacing(spacing);
        gridView.setVerticalSpacing(spacing);
    }

    private void onPayClicked() {
        // Having no network only shows a toast; the click goes on.
        if (!CommonUtils.isNetAvailable((Context) mContext)) {
            PayToast.show(getContext(), getContext().getString(R.string.p_loading_data_not_network));
        }
        if (selectedPayType != null) {
            CashierPingback.sendPayClick(albumPid, selectedPayType.payType);
        }
        // A logged-out user is sent to the route for action 1 and no prebuy starts, so payment
        // needs a logged-in user.
        if (!UserInfoTools.isLogin()) {
            ActionRouter.route(mContext, 1, null);
            return;
        }

        requestPrebuy();
    }

    private void onPayTypeSelected(PayType payType) {
        selectedPayType = payType;

        // Each selection, including the automatic one from updatePayTypes, sends a pay type
        // pingback with the current albumPid.
        CashierPingback.sendPayTypeSelect(payType.payType, albumPid);
    }

    /**
     * Chooses one of three pay paths. With password-free paying on and the password-free window
     * flag set, it shows the no-password panel and waits for its callback. With password-free
     * paying on but no window, it pays with tag "1". With password-free paying off, it pays with
     * tag "0".
     */
    private void requestPrebuy() {
        if(selectedPayType == null) {
            return;
        }
        if(selectedPayType.passwordFreeOpened) {
            if(requestData.showPasswordFreeWindow) {
                nopassView = (VipNopassView) findView(R.id.nopass);
                // The panel either plays its success animation or shows a confirmation built from
                // the pay type, the video title and the price the card reports as due.
                if (!nopassView.shouldShowDialog()) {
                    nopassView.playSuccessAnimation(selectedPayType.iconUrl, selectedPayType.name);
                } else {
                    String desc = "";
                    if (priceCard != null) {
                        desc = priceCard.getNeedPayPrice();
                    }
                    // The video title is read from vodTitleLocation without a null check, so this
                    // path needs that location to be present.
                    nopassView.bindPayInfo(selectedPayType.iconUrl, selectedPayType.name, requestData.vodTitleLocation.text, desc,
                            selectedPayType.passwordFreeOpenTips);
                }

                nopassView.setVisibility(View.VISIBLE);
                nopassView.setOnCallback(new VipNopassView.OnNopassCallback() {
                    @Override
                    public void onClose() {
                        CashierPingback.sendNopassClose();
                    }

                    @Override
                    public void onConfirm() {
                        nopassView.setVisibility(View.GONE);
                        // Confirming hides the panel and pays with password-free tag "1".
                        doPay(selectedPayType.payType, "multiprebuy", buildPayRequest("1"), true,
                                TimeUtils.getCostSinceNano(requestTime));
                    }

                    @Override
                    public void onPay(String productOrderId) {
                        // The product order id from the panel is passed as the password-free tag
                        // argument of buildPayRequest.
                        doPay(selectedPayType.payType, "multiprebuy", buildPayRequest(productOrderId), true,
                                TimeUtils.getCostSinceNano(requestTime));
                        CashierPingback.sendNopassPay(productOrderId);
                    }
                });
                CashierPingback.sendNopassShow();
            } else {
                doPay(selectedPayType.payType, "multiprebuy", buildPayRequest("1"), true,
                        TimeUtils.getCostSinceNano(requestTime));
            }
        } else {
            doPay(selectedPayType.payType, "multiprebuy", buildPayRequest("0"), true,
                    TimeUtils.getCostSinceNano(requestTime));
        }
    }

    /**
     * Builds the request for the "multiprebuy" cashier. Without album info only the common fields
     * are set, leaving the product ids, amount, bundle and password-free tag unset.
     */
    private PayRequestParams buildPayRequest(String nextTimeFreePayTag) {
        PayRequestParams payRequest = new PayRequestParams();

        PreRequestData.AlbumInfo info = null;
        if(requestData != null && requestData.albumInfo != null) {
            info = requestData.albumInfo;
        }

        payRequest.couponCode = "";
        payRequest.payType = selectedPayType != null ? selectedPayType.payType : "";
        payRequest.autoRenew = "0";
        payRequest.source = sourceParam;
        payRequest.cashierType = "multiprebuy";
        payRequest.orderType = "1";
        payRequest.cashierStyle = "3";

        if(info != null) {
            //payinfo
            payRequest.pid = info.pid;
            payRequest.skuId = info.skuId;
            payRequest.albumId = info.albumId;
            // The amount is the number of selected packages, taken from assistInfo.
            payRequest.amount = requestData.assistInfo.selectNum;

            //bundle info
            if(requestData.assistInfo.bunddleJsonStr.length() > 0) {
                payRequest.bundleJson = requestData.assistInfo.bunddleJsonStr;
            }

            payRequest.passwordFreeTag = nextTimeFreePayTag;
            if (selectedPayType != null) {
                // showDutTips is set only when the pay type has tips text and PayTypeHelper marks
                // it as a dut pay type.
                if (!CommonUtils.isEmpty(selectedPayType.dutTips) && PayTypeHelper.isDutPayType(selectedPayType.payType)) {
                    payRequest.showDutTips = "true";
                }
            }
        }
        return payRequest;
    }

    /**
     * Routes with action 6 and the given URL; the payType argument is not read.
     */
    private void openDetailPage(String url, String payType) {
        ActionParams params = new ActionParams();
        params.url = url;
        ActionRouter.route(getContext(), 6, params);
    }

    private void navigateToResult(String orderCode, String failReason, String payway, String requestDuration) {
        // Clearing requestData makes onResume load the data again if this fragment comes back.
        requestData = null;
        Uri uri = Uri.parse("qypay://payment/order?orderCode=" + orderCode);
        UpgradeSingleResultFragment topFragment = new UpgradeSingleResultFragment();
        // The presenter is built around the result fragment, and no reference to it is kept here.
        new UpgradeSingleResultPresenter(topFragment);
        Bundle bundle = UriUtils.toBundle(uri);

        bundle.putString("fail", failReason);

        if(!CommonUtils.isEmpty(payway)) {
            bundle.putString("paytype", payway);
        }
        bundle.putString("dopayrequesttime", requestDuration);
        bundle.putString("cash", "multiprebuy");

        // The page parameters are passed to the result fragment along with the order code, fail
        // reason, pay type, duration and cashier name.
        bundle.putSerializable("", mPageParams);
        topFragment.setArguments(bundle);

        // The result fragment replaces this one, with true passed as the second argument.
        replaceFragment(topFragment, true);
    }

    private void refreshLayout() {

    }
}
