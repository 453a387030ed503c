/*
 * Shows a half-screen recharge panel: the current balance, a grid of amounts, the chosen pay type
 * and a purchase button. onViewCreated reads arguments, binds views, then either renders preloaded
 * info or asks the presenter to fetch it, which calls back into updateRechargeView. The buy pane
 * and the pay-type list share the same area, and payTypeCollapsed records which one is shown. The
 * chosen amount and pay type live in selectedProduct and selectedPayType, and a purchase click
 * passes both to onGotoPay. bindViews must run before updateRechargeView, because rendering writes
 * to the views it assigns.
 */
package com.iqiyi.commoncashier.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.utils.AnimationHelper;
import com.iqiyi.basepay.util.SkinUtils;
import com.iqiyi.basepay.utils.TimeUtils;
import com.iqiyi.basepay.utils.UriUtils;
import com.iqiyi.basepay.utils.UrlOpener;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.basepay.log.PayLogger;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.api.env.ApiEnvironment;
import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.basepay.pingback.PingbackConstants;
import com.iqiyi.basepay.pingback.PingbackFailType;
import com.iqiyi.basepay.view.PayNoneScrollGridView;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.config.CashierConfigurator;
import com.iqiyi.commoncashier.config.CashierSdk;
import com.iqiyi.commoncashier.utils.AmountFormatter;
import com.iqiyi.commoncashier.utils.RechargeUtils;
import com.iqiyi.commoncashier.pingback.CashierAnalytics;
import com.iqiyi.commoncashier.pingback.RechargeAnalytics;
import com.iqiyi.commoncashier.adapter.CommonPayTypeAdapter;
import com.iqiyi.commoncashier.adapter.AmountAdapter;
import com.iqiyi.commoncashier.model.QiDouProduct;
import com.iqiyi.commoncashier.model.RechargeInfo;
import com.iqiyi.commoncashier.presenter.QiDouRechargePresenter;
import com.iqiyi.payment.pay.PayProcessors;
import com.iqiyi.payment.paytype.models.PayType;
import com.iqiyi.payment.paytype.view.PayTypesView;

import java.util.List;

public class QiDouHalfFragment extends QiDouBaseFragment implements View.OnClickListener {

    /**
     * Filled from the arguments, then replaced on every updateRechargeView call, even when that
     * call rejects the data; it stays null until one of these sets it, so readers guard against
     * null.
     */
    private RechargeInfo rechargeInfo = null;
    /**
     * The amount currently chosen; set by the adapter's select callback and re-resolved against
     * each new amount list in updateAmountList.
     */
    private QiDouProduct selectedProduct;
    /**
     * Assigned only through selectPayType; handed to onGotoPay and used to mark the current entry
     * when the pay-type list opens.
     */
    private PayType selectedPayType;
    private View buyArea;//p_qd_half_recharge_buy_area;
    private View payTypeArea;//p_qd_half_select_pay_type_area
    private TextView balanceCount;//qd_count

    private View closeButton; //p_qd_half_close
    private ImageView payTypeIcon; //p_qd_half_pay_type_icon
    private TextView payTypeName;//p_qd_half_pay_type_name
    private PayNoneScrollGridView amountsList;
    private TextView purchaseButton;//p_qd_half_purchase_btn;
    private TextView agreementText;
    private PayTypesView payTypesView;
    private AmountAdapter amountAdapter;
    /**
     * True while the buy pane is showing; onClick uses it to decide whether the close button
     * closes the page or only hides the pay-type list.
     */
    private boolean payTypeCollapsed = true;
    private View pageContainer;


    /**
     * Takes the serialized recharge info and the recharge URI from the arguments; the URI's query
     * parameters fill the inherited partner, source, block, seat and tag fields. Without arguments
     * or a URI these fields keep their current values.
     */
    private void readArguments() {
        if (getArguments() != null) {
            rechargeInfo = (RechargeInfo) getArguments().getSerializable("arg_recharge_info");
            rechargeUri = UriUtils.getUriFromBundle(getArguments());
            if (rechargeUri != null) {
                partnerCode = rechargeUri.getQueryParameter("partner");
                sourceCode = rechargeUri.getQueryParameter("rpage");
                cashierType = rechargeUri.getQueryParameter("block");
                payChannel = rechargeUri.getQueryParameter("rseat");
                diyTag = rechargeUri.getQueryParameter("diy_tag");
            }
        }
    }

    private void updateAmountList() {
        // Does nothing until both the info and the adapter exist, so calls made before bindViews
        // have no effect.
        if (rechargeInfo == null || amountAdapter == null) return;
        if (rechargeInfo.rechargeLimit != null) {
            // The limit range is given to the adapter only when the info carries one; the
            // adapter's limit callback later reports the same min and max in a toast.
            amountAdapter.setRechargeLimit(RechargeUtils.getMinLimit(rechargeInfo), RechargeUtils.getMaxLimit(rechargeInfo));
        }
        amountAdapter.setData(rechargeInfo.amount_list);
        // The previous choice is looked up in the new list, and the result replaces
        // selectedProduct so the grid and the field agree.
        selectedProduct = RechargeUtils.findSelectedProduct(rechargeInfo.amount_list, selectedProduct);
        amountAdapter.setSelected(selectedProduct, false);
    }

    /**
     * Puts the chosen amount on the purchase button. A missing product, a negative amount or text
     * that is not a long all fall back to a formatted "0"; for example, amount "abc" throws
     * NumberFormatException, is logged, and the button shows the zero text. The parsed number is
     * only checked; the original string is what gets formatted.
     */
    private void updatePurchaseText() {
        try {
            if (selectedProduct == null || Long.parseLong(selectedProduct.amount) < 0) {
                purchaseButton.setText(getString(R.string.p_qd_pay_with_amount, AmountFormatter.formatAmount("0")));
            } else {
                purchaseButton.setText(getString(R.string.p_qd_pay_with_amount, AmountFormatter.formatAmount(selectedProduct.amount)));
            }
        } catch (NumberFormatException e) {
            PayLogger.logException(e);
            purchaseButton.setText(getString(R.string.p_qd_pay_with_amount, AmountFormatter.formatAmount("0")));
        }
    }

    /**
     * Each SkinUtils call gets a pair of resources for one view, one per skin. It runs when the
     * view is created and again from onResume whenever dark mode has changed.
     */
    private void applyTheme() {
        SkinUtils.setBackgroundDrawable(findView(R.id.main_container), R.drawable.p_draw_8dp_up_white, R.drawable.p_draw_8dp_up_131f30);
        SkinUtils.setBackgroundDrawable(findView(R.id.p_qd_half_close), R.drawable.p_qd_half_close_light, R.drawable.p_qd_half_close_dark);
        SkinUtils.setTextColor((TextView) findView(R.id.p_qd_half_title), R.color.p_color_040f26, R.color.p_color_dbffffff);
        SkinUtils.setBackgroundColor(findView(R.id.p_qd_half_title_line), R.color.p_color_e6e7ea, R.color.p_color_14ffffff);
        SkinUtils.setTextColor((TextView) findView(R.id.qd_balance_title), R.color.p_color_040f26, R.color.p_color_dbffffff);
        SkinUtils.setTextColor((TextView) findView(R.id.qd_count), R.color.p_color_FF7E00, R.color.p_color_eb7f13);
        SkinUtils.setImageResource((ImageView) findView(R.id.p_qidou_icon), R.drawable.p_qidou_icon, R.drawable.p_qidou_icon_dark);
        SkinUtils.setTextColor((TextView) findView(R.id.qd_unit), R.color.p_color_6d7380, R.color.p_color_a8ffffff);
        SkinUtils.setTextColor((TextView) findView(R.id.p_qd_half_pay_type_title), R.color.p_color_8e939e, R.color.p_color_6d7380);
        SkinUtils.setTextColor((TextView) findView(R.id.p_qd_half_pay_type_name), R.color.p_color_040f26, R.color.p_color_dbffffff);
        SkinUtils.setBackgroundDrawable(findView(R.id.p_qd_half_pay_type_arrow), R.drawable.p_qd_paytype_arrow_light, R.drawable.p_qd_paytype_arrow_dark);
        SkinUtils.setBackgroundColor(findView(R.id.p_qd_half_pay_type_bottom_line), R.color.p_color_e6e7ea, R.color.p_color_14ffffff);
        SkinUtils.setRoundBackground(findView(R.id.p_qd_half_purchase_btn), R.color.p_color_FF7E00, R.color.p_color_eb7f13, 22.0F);
        SkinUtils.setTextColor((TextView) findView(R.id.p_qd_half_agreement1), R.color.p_color_c2c5c8, R.color.p_color_4cffffff);
        SkinUtils.setTextColor((TextView) findView(R.id.p_qd_half_agreement2), R.color.p_color_8e939e, R.color.p_color_75ffffff);
        SkinUtils.setTextColor((TextView) findView(R.id.p_qd_half_select_pay_type_title), R.color.p_color_6d7380, R.color.p_color_75ffffff);
    }

    /**
     * Switches panes. Opening refreshes the list from channel_list with the current pay type's
     * key, or an empty key when none is chosen, scrolls to the top, hides the buy pane, turns the
     * close icon into a back icon and reports the list display. Closing reverses these steps
     * without refreshing the list.
     */
    private void setPayTypeListVisible(boolean visible) {
        if (visible) {
            payTypeArea.setVisibility(View.VISIBLE);
            if (rechargeInfo != null) {
                payTypesView.updatePayTypes(rechargeInfo.channel_list, selectedPayType != null ? selectedPayType.payType : "");
            }

            //焦点至上边
            ScrollView scrollView = (ScrollView) findView(R.id.p_qd_half_scroll);
            if (scrollView != null) {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
            buyArea.setVisibility(View.INVISIBLE);
            payTypeCollapsed = false;
            SkinUtils.setBackgroundDrawable(closeButton, R.drawable.p_qd_half_back_light, R.drawable.p_qd_half_back_dark);

            // When no info has loaded yet, null is passed for the channel list.
            String payType = getPayTypesParam(rechargeInfo != null ? rechargeInfo.channel_list : null, 1);
            RechargeAnalytics.reportPayTypeListShow(payType, partnerCode);
        } else {
            payTypeCollapsed = true;
            SkinUtils.setBackgroundDrawable(closeButton, R.drawable.p_qd_half_close_light, R.drawable.p_qd_half_close_dark);
            payTypeArea.setVisibility(View.INVISIBLE);
            buyArea.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The page closes only while the buy pane is showing; otherwise the click just returns to
        // it.
        if (v.getId() == R.id.p_qd_half_close) {
            if (payTypeCollapsed) {
                close();
            } else {
                setPayTypeListVisible(false);
            }
            // Reported on both paths, with the milliseconds elapsed since startTime; a click 1500
            // ms after startTime sends "1500".
            RechargeAnalytics.reportCloseClick(Long.toString(System.currentTimeMillis() - startTime), partnerCode);
        } else if (v.getId() == R.id.p_qd_half_pay_type_bar) {
            RechargeAnalytics.reportPayTypeBarClick(partnerCode);
            setPayTypeListVisible(true);
        } else if (v.getId() == R.id.p_qd_half_purchase_btn) {
            // Payment starts first, then the click is reported with the selected pay type and the
            // whole channel list.
            onGotoPay(selectedPayType, selectedProduct, rechargeInfo);
            String payType = getPayTypeParam(selectedPayType, rechargeInfo);
            RechargeAnalytics.reportPurchaseClick(payType, getPayTypesParam(rechargeInfo.channel_list, 1), partnerCode);
        } else if (v.getId() == R.id.p_qd_half_agreement2) {
            UrlOpener.openUrl(payContext, "https://www.iqiyi.com/common/virtualCoinProtocol.html");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // On exit the page container is looked up once and cached, and its background is set to
        // color 0, which is fully transparent, before the exit animation is returned.
        if (enter) {
            return AnimationHelper.getEnterAnimation();
        } else {
            if (pageContainer == null && getActivity() != null) {
                pageContainer = getActivity().findViewById(R.id.page_container);
            }
            pageContainer.setBackgroundColor(0);
            return AnimationHelper.getExitAnimation();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_qd_half_recharge_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reports the inherited stopDuration as the page stay time after base teardown.
        RechargeAnalytics.reportPageStay(Long.toString(stopDuration), partnerCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // re-apply the skin when the dark mode setting has changed
        if (hasFeatureFlag != ApiEnvironment.isDarkMode(getContext())) {
            hasFeatureFlag = ApiEnvironment.isDarkMode(getContext());
            // The SDK is reset and re-initialized with the new mode before applyTheme restyles the
            // views.
            CashierSdk.reset();
            CashierConfigurator.init(getContext(), hasFeatureFlag);
            applyTheme();
        }
        //check payProcessor null
        if (payProcessor != null) {
            // On every resume that has a processor, the loading indicator is dismissed and the
            // processor is asked to check the pay result.
            dismissLoading();
            payProcessor.checkPayResult();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The URI and any preloaded info must be read before the presenter decides whether to
        // fetch.
        readArguments();
        bindViews(view);
        if (getActivity() != null) {
            Window window = getActivity().getWindow();
            if (window != null) {
                // Makes the window resize when the soft keyboard appears.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }
        // The presenter is created only once, so a recreated view reuses the existing one. When
        // preloaded info with amounts arrived in the arguments, it is rendered directly and no
        // network request is made.
        if (rechargePresenter == null) {
            rechargePresenter = new QiDouRechargePresenter(this);
        }
        if (rechargeInfo != null && rechargeInfo.amount_list != null && !rechargeInfo.amount_list.isEmpty()) {
            updateRechargeView(true, rechargeInfo, "");
        } else {
            rechargePresenter.getRechargeInfo(rechargeUri);
        }
        // A new processor is created on each view creation, with payContext and this fragment as
        // its callback.
        payProcessor = PayProcessors.create(2, payContext, this);

        applyTheme();
    }


    @Override
    public void showReLoadView(String page, String failType, String failReason) {
        // Both panes are hidden so that only the base reload view remains visible.
        buyArea.setVisibility(View.INVISIBLE);
        payTypeArea.setVisibility(View.INVISIBLE);
        super.showReLoadView(page, failType, failReason);
    }

    @Override
    public void updateRechargeView(boolean isPreLoad, RechargeInfo info, String page) {
        rechargeInfo = info;
        // When recharge is disabled, only a failure is reported; the panes are left as they are.
        if (!isRechargeEnabled()) {
            CashierAnalytics.reportRechargeFailed(partnerCode);
            return;
        }
        // Empty data hides both panes and reports a failure. The reload view appears only for
        // fetched data, because a preload simply has nothing to show.
        if (info == null || info.amount_list == null || info.amount_list.isEmpty()) {
            buyArea.setVisibility(View.INVISIBLE);
            payTypeArea.setVisibility(View.INVISIBLE);
            CashierAnalytics.reportRechargeFailed(partnerCode);
            if (!isPreLoad) {
                showReLoadView(page, PingbackFailType.DATA_ERROR, PingbackConstants.DATA_EMPTY);
            }
            lastPayTime = System.nanoTime();
            return;
        }
        // Taken just before rendering, so the QoS duration below covers only the rendering steps
        // in this method.
        long loadPageTime = System.nanoTime();
        buyArea.setVisibility(View.VISIBLE);
        balanceCount.setText(info.rest_balance);
        updateAmountList();
        // selectPayType already closes the list, but the explicit close on the next line also
        // covers an empty channel list, where no pay type gets selected.
        selectDefaultPayType(info.channel_list);
        setPayTypeListVisible(false);
        String payType = getPayTypesParam(info.channel_list, 1);
        RechargeAnalytics.reportPageShow(getRechargeInfoParam(rechargeInfo), payType, partnerCode);
        if (!isPreLoad) {
            // QoS is reported only for fetched data, not for preloaded info.
            reportQos("qidoufloat", page, "", "", TimeUtils.getDurationSince(loadPageTime));
        }
        // Set on both the empty path and the success path.
        lastPayTime = System.nanoTime();
    }

    private void bindViews(View root) {
        // Without a root nothing is bound, so the later view writes depend on a non-null root
        // here.
        if (root == null) return;

        buyArea = root.findViewById(R.id.p_qd_half_recharge_buy_area);
        payTypeArea = root.findViewById(R.id.p_qd_half_select_pay_type_area);
        balanceCount = root.findViewById(R.id.qd_count);

        closeButton = root.findViewById(R.id.p_qd_half_close);
        closeButton.setOnClickListener(this);

        root.findViewById(R.id.p_qd_half_pay_type_bar).setOnClickListener(this);
        payTypeIcon = root.findViewById(R.id.p_qd_half_pay_type_icon);
        payTypeName = root.findViewById(R.id.p_qd_half_pay_type_name);

        purchaseButton = root.findViewById(R.id.p_qd_half_purchase_btn);
        purchaseButton.setOnClickListener(this);

        agreementText = root.findViewById(R.id.p_qd_half_agreement2);
        agreementText.setOnClickListener(this);

        amountsList = root.findViewById(R.id.qd_half_amounts_list);
        // The adapter is created here, so updateAmountList has no effect until this has run.
        amountAdapter = new AmountAdapter(payActivity);
        amountAdapter.setColors(ThemeManager.getInstance().getColor("color_ffff7e00_ffeb7f13"),
                ThemeManager.getInstance().getColor("color_ffffffff_fix"),
                ThemeManager.getInstance().getColor("color_ffff6201_ffeb7f13"));
        amountAdapter.setOnItemSelectListener(new AmountAdapter.ItemSelectListener() {
            @Override
            public void onItemSelected(QiDouProduct product, boolean help) {
                selectedProduct = product;
                updatePurchaseText();
                // Only selections flagged by help are reported, using a 1-based position; index 0
                // is sent as "1".
                if (selectedProduct != null && help) {
                    RechargeAnalytics.reportAmountClick(String.valueOf(selectedProduct.index + 1), partnerCode);
                }
            }

            @Override
            public void onLimitExceeded() {
                // The toast shows the same min and max that updateAmountList passed to the
                // adapter.
                PayToast.show(payActivity, getString(R.string.p_qd_limit_toast, String.valueOf(RechargeUtils.getMinLimit(rechargeInfo)), String.valueOf(RechargeUtils.getMaxLimit(rechargeInfo))));
            }
        });
        amountsList.setAdapter(amountAdapter);

        payTypesView = root.findViewById(R.id.p_qd_half_select_pay_type_list);
        CommonPayTypeAdapter payTypeAdapter = new CommonPayTypeAdapter();
        payTypeAdapter.initColor(ThemeManager.getInstance().getColor("color_ffff7e00_ffeb7f13"),
                ThemeManager.getInstance().getColor("color_ffff7e00_ffeb7f13_market"));
        payTypesView.setPayTypeItemAdapter(payTypeAdapter);
        payTypesView.setOnPayTypeSelectedCallback(new PayTypesView.PayTypeSelectListener() {
            @Override
            public boolean onPayTypeSelected(PayType afterType, int index) {
                // A null entry is rejected by returning false; any other entry is selected, which
                // also closes the list.
                if (afterType != null) {
                    selectPayType(afterType);
                    return true;
                }
                return false;
            }
        });
    }


    private void selectDefaultPayType(List<PayType> channelList) {
        // Without channels nothing is selected, so selectedPayType keeps its previous value.
        if (channelList == null || channelList.isEmpty()) return;
        for (PayType payType : channelList) {
            // The first non-null entry whose recommend is "1" wins; null entries are skipped.
            if (payType != null && "1".equals(payType.recommend)) {
                selectPayType(payType);
                return;
            }
        }
        //未给recommend/都给recommend时默认选择第一项
        selectPayType(channelList.get(0));
    }

    /**
     * Only the URI string goes into the arguments under "uri_data"; no recharge info is stored, so
     * the new fragment fetches its data through the presenter. rechargeUri must be non-null,
     * because toString is called on it.
     */
    public static QiDouHalfFragment newInstance(Uri rechargeUri) {
        QiDouHalfFragment fragment = new QiDouHalfFragment();
        Bundle args = new Bundle();
        args.putString("uri_data", rechargeUri.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onRechargeStatus(int status) {
        // The status value is ignored; any status shows the pay loading for the current pay type.
        showPayLoading(selectedPayType);
    }

    /**
     * 选中支付方式
     */
    private void selectPayType(@NonNull PayType payType) {
        // Each selection updates the bar text and icon, closes the list, which also restores the
        // close icon, and reports the choice.
        selectedPayType = payType;
        payTypeName.setText(payType.name);
        // The icon URL goes into the view's tag, and loadImage receives only the view.
        payTypeIcon.setTag(payType.iconUrl);
        ImageLoader.loadImage(payTypeIcon);
        setPayTypeListVisible(false);
        String am = getPayTypeParam(payType, rechargeInfo);
        RechargeAnalytics.reportPayTypeSelect(am, partnerCode);
    }
}
