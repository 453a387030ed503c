/*
 * Shows a recharge page where the user picks an amount from a grid, picks a pay type and submits.
 * onViewCreated reads the arguments, builds the views, then either renders a RechargeInfo passed
 * in the arguments or asks the presenter to load one after a short delay; both paths end in
 * updateRechargeView. Picking a product rebuilds the pay-type list with a balance check and
 * updates the price, and picking a pay type updates the submit label and reports analytics. The
 * shared fields selectedProduct, selectedPayType and rechargeInfo are what the submit button hands
 * to startRecharge.
 */
package com.iqiyi.commoncashier.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.ExceptionHelper;
import com.iqiyi.basepay.util.SkinUtils;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.basepay.util.TimeUtils;
import com.iqiyi.basepay.util.UriUtils;
import com.iqiyi.basepay.api.util.ApiEnvironment;
import com.iqiyi.basepay.api.bean.WebPage;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.pingback.PingbackConstants;
import com.iqiyi.basepay.pingback.PingbackFailType;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.config.CashierConfigurator;
import com.iqiyi.commoncashier.config.CashierSdk;
import com.iqiyi.commoncashier.util.PriceFormatter;
import com.iqiyi.commoncashier.util.QiDouUtils;
import com.iqiyi.commoncashier.pingback.CashierAnalytics;
import com.iqiyi.commoncashier.adapter.CommonPayTypeAdapter;
import com.iqiyi.commoncashier.adapter.ProductAdapter;
import com.iqiyi.commoncashier.model.QiDouProduct;
import com.iqiyi.commoncashier.model.RechargeInfo;
import com.iqiyi.commoncashier.presenter.QiDouRechargePresenter;
import com.iqiyi.payment.pay.PayProcessorFactory;
import com.iqiyi.payment.paytype.models.PayType;
import com.iqiyi.payment.paytype.view.PayTypesView;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks on the submit button and the phone-recharge link; the agreement text has its own
 * listener.
 */
public class QiDouFragment extends QiDouBaseFragment implements View.OnClickListener {


    private RelativeLayout payViewContainer = null;
    private GridView ordersGrid = null;
    private ProductAdapter productAdapter = null;
    protected RechargeInfo rechargeInfo = null;
    private TextView priceText = null;
    private TextView countText = null;
    private TextView submitText = null;
    private PayTypesView payTypesView;
    private LinearLayout payTipsLayout;

    protected PayType selectedPayType = null;
    private QiDouProduct selectedProduct;
    protected View phonePayText;
    /**
     * Upper amount limit, recomputed from rechargeInfo in readArguments and again in
     * updateRechargeView, then passed to the adapter and shown in the limit toast together with
     * minQidou.
     */
    private int maxQidou;

    private int minQidou;



    /**
     * Only the two-argument newInstance stores a RechargeInfo, so with the one-argument factory
     * rechargeInfo stays null here and the min/max limits are derived from null until
     * updateRechargeView runs. Each getQueryParameter call yields null when the query has no such
     * key.
     */
    private void readArguments() {
        if (getArguments() != null) {
            rechargeInfo = (RechargeInfo) getArguments().getSerializable("arg_recharge_info");
            maxQidou = QiDouUtils.getMaxQidou(rechargeInfo);
            minQidou = QiDouUtils.getMinQidou(rechargeInfo);
            rechargeUri = UriUtils.getUri(getArguments());
            if (rechargeUri != null) {
                partnerCode = rechargeUri.getQueryParameter("partner");
                sourceCode = rechargeUri.getQueryParameter("rpage");
                cashierType = rechargeUri.getQueryParameter("block");
                payChannel = rechargeUri.getQueryParameter("rseat");
                diyTag = rechargeUri.getQueryParameter("diy_tag");

            }
        }
    }


    /**
     * Dereferences rechargeInfo without a check, so it is only safe after updateRechargeView has
     * confirmed the data is present, which is where it is called.
     */
    protected void updatePhoneRechargeVisibility() {
        phonePayText.setVisibility((rechargeInfo.show_mobile_recharge == 1) ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns without touching any view when the page is no longer valid, for example after the
     * fragment has been detached.
     */
    protected void showPayView() {
        if (!isPageValid()) {
            return;
        }
        payViewContainer.setVisibility(View.VISIBLE);
        refreshPayView();
    }


    /**
     * Runs once from onViewCreated and again from onResume when the environment changes, so every
     * view it touches must already be bound by initView.
     */
    private void applyTheme() {
        SkinUtils.applySkin(findView(R.id.main), "color_ffffffff_ff131f30");
        SkinUtils.applySkin((ImageView) findView(R.id.p_qidou_icon), "pic_qidou_icon");
        SkinUtils.applySkin(countText, "color_ffff7e00_ffeb7f13");
        SkinUtils.applySkin((TextView) findView(R.id.qd_count2), "color_ff040f26_dbffffff");
        SkinUtils.applySkin((TextView) findView(R.id.qd_count3), "color_ff6d7380_a9ffffff");
        SkinUtils.applySkin(findView(R.id.qidou_divider), "color_fff0f0f0_14ffffff");
        SkinUtils.applySkin((TextView) findView(R.id.p_select_qd_title), "color_ff040f26_dbffffff");
        SkinUtils.applySkin((TextView) findView(R.id.p_qd_trans_tip), "color_ff8e939e_75ffffff");
        SkinUtils.applySkin((TextView) phonePayText, "color_ff8e939e_75ffffff");
        SkinUtils.applySkin((ImageView) findView(R.id.qd_arrow), "pic_qidou_arrow");
        SkinUtils.applySkin(findView(R.id.price_card_line), "color_ffe6e6e6_14ffffff");
        SkinUtils.applySkin((TextView) findView(R.id.submit_title1), "color_ff040f26_dbffffff");
        SkinUtils.applySkin(findView(R.id.layout_submit), "color_ffff7e00_ffeb7f13");
        SkinUtils.applySkin(submitText, "color_ffffffff_fix");
        // The cast to View makes Java pick the View overload for this key, separate from the
        // TextView call on the line above.
        SkinUtils.applySkin((View) submitText, "color_ffff7e00_ffeb7f13");
    }

    /**
     * Binds the fragment's views and wires the product and pay-type listeners. The pay-type list
     * and tip layout are looked up in the activity rather than in rootView, so the hosting
     * activity's layout must contain them.
     */
    private void initView(View rootView) {
        payViewContainer = (RelativeLayout) rootView.findViewById(R.id.qdpayview);
        ordersGrid = (GridView) rootView.findViewById(R.id.qd_orders);
        priceText = (TextView) rootView.findViewById(R.id.price1);
        rootView.findViewById(R.id.devmsg).setVisibility(View.INVISIBLE);
        ((TextView) rootView.findViewById(R.id.price2)).setVisibility(View.INVISIBLE);
        countText = (TextView) rootView.findViewById(R.id.qd_count);

        countText.setOnClickListener(this);
        submitText = (TextView) rootView.findViewById(R.id.txt_submit);
        submitText.setOnClickListener(this);
        phonePayText = rootView.findViewById(R.id.qd_phone_pay_tv);
        phonePayText.setOnClickListener(this);

        payTypesView = (PayTypesView) getActivity().findViewById(R.id.page_linear_p2);
        payTipsLayout = (LinearLayout) getActivity().findViewById(R.id.pay_tips_content);


        productAdapter = new ProductAdapter(baseActivity);
        productAdapter.setColors(
                ThemeManager.getInstance().getColor("color_ffff7e00_ffeb7f13"),
                ThemeManager.getInstance().getColor("color_ffffffff_fix"),
                ThemeManager.getInstance().getColor("color_ffff6201_ffeb7f13")
        );
        // Runs on every selection. It rebuilds the pay types so the balance check uses the new
        // amount, then reprices. Only user clicks are reported, with a 1-based index.
        productAdapter.setProductSelectListener(new ProductAdapter.ProductSelectListener() {
            @Override
            public void onProductSelected(QiDouProduct product, boolean isClickToSelected) {
                selectedProduct = product;
                setupPayTypes(rechargeInfo, false);
                parseAmount(selectedProduct);

                if (null != selectedProduct && isClickToSelected) {
                    CashierAnalytics.reportProductClick(String.valueOf(selectedProduct.index + 1), partnerCode);
                }
            }

            @Override
            public void onLimitExceeded() {
                // Shown by the adapter when a choice falls outside the limits; both bounds are
                // inserted into the message as strings.
                PayToast.show(baseActivity, getString(R.string.p_qd_limit_toast, String.valueOf(maxQidou), String.valueOf(minQidou)));
            }
        });

        ordersGrid.setAdapter(productAdapter);

        CommonPayTypeAdapter payTypeItemAdapter = new CommonPayTypeAdapter();
        payTypeItemAdapter.initColor(ThemeManager.getInstance().getColor("color_ffff7e00_ffeb7f13"), ThemeManager.getInstance().getColor("color_ffff7e00_ffeb7f13_market"));
        payTypesView.setPayTypeItemAdapter(payTypeItemAdapter);
        payTypesView.setOnPayTypeSelectedCallback(new PayTypesView.PayTypeSelectListener() {
            @Override
            public boolean onPayTypeSelected(PayType payType, int i) {
                // The submit label is refreshed before selectedPayType is replaced, from the
                // payType argument itself.
                setTextIfEnabled(submitText, payType, R.string.p_agree_and_pay);
                selectedPayType = payType;

                List<PayType> payTypes = new ArrayList<>();
                payTypes.add(selectedPayType);
                // i is zero-based, so pos is the 1-based position that gets reported.
                int pos = i + 1;
                // a hidden pay type is counted after all visible ones
                if(selectedPayType.is_hide.equals("1")){
                    int hide = 0;
                    if(rechargeInfo.channel_list != null) {
                        for(int j = 0;j<rechargeInfo.channel_list.size();j++){
                            if(!rechargeInfo.channel_list.get(j).is_hide.equals("1")){
                                hide++;
                            }
                        }
                    }
                    // For example, with three visible and two hidden channels, choosing a hidden
                    // one at i = 1 gives pos = 2 + 3 = 5.
                    pos = pos + hide;
                }
                String qosAttr = buildPayTypesJson(payTypes, pos);
                CashierAnalytics.reportPayTypeClick(getRecommendedPayType(payType, rechargeInfo), String.valueOf(pos), partnerCode, qosAttr);
                return true;
            }
        });
    }

    /**
     * Each call inflates a new title bar holding the select-method label and an optional banner.
     * The pay types are set first, and the title is then inserted at index 0 so it sits above
     * them. selectedPayType is read back from the view so it matches whatever the view chose to
     * select. The isFirst argument is not read in this method.
     */
    private void setupPayTypes(RechargeInfo rechargeInfo, boolean isFirst) {
        RelativeLayout titleBar = (RelativeLayout) View.inflate(getActivity(), R.layout.p_paytype_title, null);
        TextView effectiveTime = titleBar.findViewById(R.id.txt_p1);
        TextView qidouBalance = titleBar.findViewById(R.id.txt_p2);
        effectiveTime.setText(getString(R.string.pay_vip_selectpm));
        if (!CommonUtils.isEmpty(rechargeInfo.banner)) {
            qidouBalance.setText(rechargeInfo.banner);
            qidouBalance.setVisibility(View.VISIBLE);
        } else {
            qidouBalance.setVisibility(View.GONE);
        }

        // Uses selectedProduct, so callers must set the product first for the balance check to
        // apply.
        updatePayTypes(rechargeInfo.channel_list);
        payTypesView.addView(titleBar, 0);
        selectedPayType = payTypesView.getSelectedPayType();

        SkinUtils.applySkin(effectiveTime, "color_ff040f26_dbffffff");
        SkinUtils.applySkin(qidouBalance, "color_ff040f26_dbffffff");
    }

    /**
     * Marks MONEY_PLUS_PAY entries that cannot cover the selected amount. The usable balance is
     * the smaller of balance and acctLimit. For example, an amount of "50" with balance 30 and
     * acctLimit 100 gives acct = 30; because 50 > 30, the entry is flagged as lacking and its
     * recommend is set to "0". Without a selected product, the existing flags are left as they
     * are.
     */
    private void updatePayTypes(List<PayType> payTypeList) {
        boolean isExceed = false;
        if (selectedProduct != null) {
            // A missing or unparsable amount becomes 0, which never exceeds a non-negative
            // balance.
            Long consumerRMB = ExceptionHelper.parseLong(selectedProduct.amount, 0l);
            for (int i = 0; i < payTypeList.size(); i++) {
                Long acct = payTypeList.get(i).balance;
                if (payTypeList.get(i).balance > payTypeList.get(i).acctLimit) {
                    acct = payTypeList.get(i).acctLimit;
                }
                if ("MONEY_PLUS_PAY".equals(payTypeList.get(i).payType) && consumerRMB > acct) {
                    isExceed = true;
                    payTypeList.get(i).lackOfBanlance = true;
                    payTypeList.get(i).recommend = "0";
                } else {
                    payTypeList.get(i).lackOfBanlance = false;
                }
            }
        }
        // When the current choice is the one that can no longer pay, passing null lets the view
        // pick a default instead of keeping it.
        if (selectedPayType != null && selectedPayType.payType.equals("MONEY_PLUS_PAY") && isExceed) {
            payTypesView.setPayTypes(payTypeList, null);
        } else {
            payTypesView.setPayTypes(payTypeList, selectedPayType != null ? selectedPayType.payType : null);
        }
    }


    /**
     * The tip area starts hidden and becomes visible only when the first product description is
     * non-empty and the tip view exists.
     */
    private void setupAgreement(RechargeInfo rechargeInfo) {
        payTipsLayout.setVisibility(View.INVISIBLE);
        TextView agreementText = (TextView) findView(R.id.qd_agree_title);
        SkinUtils.applySkin(agreementText, "color_ff8e939e_75ffffff");

        if (agreementText != null) {
            String agreeString = getString(R.string.p_qd_agreement);
            Spannable spannableString = new SpannableString(agreeString);
            // highlight the last 8 characters of the agreement text
            spannableString.setSpan(new ForegroundColorSpan(ThemeManager.getInstance().getColor("color_ffff7e00_ffeb7f13_market")), agreeString.length() - 8, agreeString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            agreementText.setText(spannableString);
            // Opens the virtual-coin protocol page through ApiEnvironment rather than starting an
            // activity directly.
            agreementText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebPage.Builder builder = new WebPage.Builder();
                    builder.setUrl("https://www.paycenter.example/common/virtualCoinProtocol.html");
                    WebPage webPage = builder.build();
                    ApiEnvironment.open(getContext(), webPage);
                }
            });
        }

        // Only the first description entry is ever displayed.
        List<String> descList = null;
        if (rechargeInfo != null && rechargeInfo.product_description != null && rechargeInfo.product_description.size() > 0) {
            descList = rechargeInfo.product_description;
        }

        String bottomTip = "";
        if (descList != null && descList.size() > 0) {
            bottomTip = descList.get(0);
        }

        View bottomTipView = findView(R.id.qd_bottom_tip);
        if (bottomTipView != null && bottomTip.length() > 0) {
            payTipsLayout.setVisibility(View.VISIBLE);
            TextView textView = (TextView) bottomTipView;
            textView.setText(bottomTip);
        }
    }

    /**
     * Protected, so a subclass can replace the formatting. parseAmount treats an empty result as
     * no valid product.
     */
    protected String formatPrice(String strPrice) {
        return PriceFormatter.format(strPrice);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dismissLoading();
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks while the activity is gone or finishing, because the handlers below need
        // it.
        if (getActivity() == null || getActivity().isFinishing()) return;
        if (v.getId() == R.id.txt_submit) {
            // Passes the current selections as they are, and either may be null if nothing valid
            // was chosen.
            startRecharge(selectedPayType, selectedProduct, rechargeInfo);
        } else if (v.getId() == R.id.qd_phone_pay_tv) {
            showSmsFragment();
            CashierAnalytics.reportPhonePayClick(partnerCode);
        }
    }

    private void showSmsFragment() {
        // The SMS page gets the same URI, so it sees the same partner and tracking parameters.
        QiDouSmsFragment smsRechargeFragment = QiDouSmsFragment.newInstance(rechargeUri);
        showResultOrToast(smsRechargeFragment, true);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_qd_recharge_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reports the page duration held in stopDuration when the fragment is destroyed.
        CashierAnalytics.reportDuration(Long.toString(stopDuration), partnerCode);
    }


    @Override
    public void onPause() {
        super.onPause();
        // The adapter is told to go inactive while paused and active again in onResume.
        if (productAdapter != null) {
            productAdapter.setActive(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (productAdapter != null) {
            productAdapter.setActive(true);
        }
        // When the API environment differs from the last one seen, the SDK is reset, reconfigured
        // for the new environment, and the theme is reapplied so colours match.
        if (hasFeatureFlag != ApiEnvironment.getEnvironment(getContext())) {
            hasFeatureFlag = ApiEnvironment.getEnvironment(getContext());
            //重置sdk
            CashierSdk.reset();
            CashierConfigurator.configure(getContext(), hasFeatureFlag);
            applyTheme();
        }
        // Resuming after an external payment flow closes the loading indicator and lets the
        // processor continue.
        if (payProcessor != null) {
            dismissLoading();
            payProcessor.resume();
        }
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        readArguments();
        initView(view);

        updateTitleBar(getString(R.string.p_qd_title),
                ThemeManager.getInstance().getColor("color_ffffffff_dbffffff"),
                ThemeManager.getInstance().getColor("color_ff19181a_ff202d3d"),
                ThemeManager.getInstance().getDrawable("pic_top_back"));
        // The presenter is created only once and reused if the view is recreated.
        if (rechargePresenter == null) {
            rechargePresenter = new QiDouRechargePresenter(this);
        }
        // Data passed in the arguments is rendered at once as the default view; otherwise a load
        // starts 200 ms after the view is attached.
        if (rechargeInfo != null && rechargeInfo.amount_list != null && !rechargeInfo.amount_list.isEmpty()) {
            updateRechargeView(true, rechargeInfo, "");
        } else {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rechargePresenter.loadRechargeInfo(rechargeUri);
                }
            }, 200);
        }
        // The processor is created after the data path starts; the delayed load has not run yet at
        // this point.
        payProcessor = PayProcessorFactory.create(2, payContainer, this);
        applyTheme();
    }

    @Override

    public void updateRechargeView(boolean isDefault, RechargeInfo rechargeInfo, String retryRpage) {
        this.rechargeInfo = rechargeInfo;

        this.minQidou = QiDouUtils.getMinQidou(rechargeInfo);
        this.maxQidou = QiDouUtils.getMaxQidou(rechargeInfo);

        if (!isPageValid()) {
            CashierAnalytics.reportNoData(partnerCode);
            return;
        }

        // With no amounts, a retry view appears only for loaded data, and the timestamp is still
        // recorded.
        if (rechargeInfo == null || rechargeInfo.amount_list == null || rechargeInfo.amount_list.isEmpty()) {
            CashierAnalytics.reportNoData(partnerCode);
            if (!isDefault) {
                showReLoadView(retryRpage, PingbackFailType.NO_DATA, PingbackConstants.RELOAD_PAGE);
            }
            lastPayTime = System.nanoTime();
            return;
        }
        long currentTime = System.nanoTime();
        showPayView();
        // The order matters. Products come first so that setupPayTypes can run its balance check
        // against selectedProduct, and parseAmount runs after setupPayTypes so the submit label
        // uses the pay type the view selected.
        updateProducts(rechargeInfo.amount_list);
        setupPayTypes(rechargeInfo, true);
        countText.setText(rechargeInfo.rest_balance);
        parseAmount(selectedProduct);
        setupAgreement(rechargeInfo);
        updatePhoneRechargeVisibility();
        String block = buildPayTypesQuery(rechargeInfo.channel_list, false);
        // Every channel is reported starting from position 1.
        String qosAttr = buildPayTypesJson(rechargeInfo.channel_list, 1);
        CashierAnalytics.reportPageShow(getRecommendedPayType(this.rechargeInfo), partnerCode, sourceCode, cashierType, payChannel, block, qosAttr);
        // Render time since currentTime is reported only for the loaded path.
        if (!isDefault)
            reportQos("qidou", retryRpage, "", "", TimeUtils.elapsedMillis(currentTime));
        lastPayTime = System.nanoTime();
    }

    @Override
    public void onRechargeStatus(int status) {
        // The status value is ignored, and the pay view is shown again with the current pay type.
        showPayView(selectedPayType);
    }

    /**
     * uri must be non-null because toString is called on it. No RechargeInfo is stored, so the
     * page loads its data itself.
     */
    public static QiDouFragment newInstance(Uri uri) {
        QiDouFragment fragment = new QiDouFragment();
        Bundle args = new Bundle();
        args.putString("uri_data", uri.toString());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Also stores the RechargeInfo, which lets onViewCreated render immediately without a network
     * load.
     */
    public static QiDouFragment newInstance(RechargeInfo rechargeInfo, Uri uri){
        QiDouFragment fragment = new QiDouFragment();
        Bundle args = new Bundle();
        args.putString("uri_data", uri.toString());
        args.putSerializable("arg_recharge_info", rechargeInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Limits are set before the products so the adapter can check them. resolveSelected decides
     * which product stays selected when the list is replaced.
     */
    protected void updateProducts(ArrayList<QiDouProduct> amountList) {
        productAdapter.setLimits(maxQidou, minQidou);
        selectedProduct = QiDouUtils.resolveSelected(amountList, selectedProduct);
        productAdapter.setProducts(amountList);
        productAdapter.setSelected(selectedProduct, false);
    }

    /**
     * Has three outcomes. With no product, or a price that formats to empty, the selection is
     * cleared and a greyed "0" is shown. With a valid amount, the price is shown in the highlight
     * colour. With an empty amount, the product is kept and the price text is left unchanged.
     */
    private void parseAmount(QiDouProduct product) {
        if (product != null) {
            selectedProduct = product;
            if (!CommonUtils.isEmpty(product.amount)) {
                String amount = formatPrice(product.amount);
                if (!CommonUtils.isEmpty(amount)) {
                    SkinUtils.applySkin(priceText, "color_ffff7e00_ffeb7f13");
                    setPriceText(priceText, amount);
                } else {
                    selectedProduct = null;
                    SkinUtils.applySkin(priceText, "color_ffc8c8c8_75ffffff");
                    setPriceText(priceText, "0");
                }
            }
        } else {
            selectedProduct = null;
            SkinUtils.applySkin(priceText, "color_ffc8c8c8_75ffffff");
            setPriceText(priceText, "0");
        }

        // Runs in every branch, so the submit label always reflects the current pay type.
        setTextIfEnabled(submitText, selectedPayType, R.string.p_agree_and_pay);
    }

    /**
     * Appends the unit string and styles only its final character with 12sp and a separate colour.
     * For example, "30" plus a one-character unit gives three characters, so both spans cover
     * index 2 to 3.
     */
    private void setPriceText(TextView priceText, String amount) {
        String priceString = amount + getString(R.string.p_qd_unit_yuan);
        char[] priceChar = priceString.toCharArray();
        Spannable spannableString = new SpannableString(priceString);
        spannableString.setSpan(new AbsoluteSizeSpan(CommonUtils.sp2px(getContext(), 12.0F)), priceChar.length - 1, priceChar.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ThemeManager.getInstance().getColor("color_ff040f26_dbffffff")), priceChar.length - 1, priceChar.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceText.setText(spannableString);
    }
}
