/*
 * Renders a bottom purchase bar (total price, saved-amount line, detail toggle and submit button)
 * and a collapsible breakdown panel. A caller first hands over data with setDetailModel and
 * setOnPriceCallback, then calls setPriceMode. setPriceMode computes the total from the
 * DetailModel and wires the toggle. showPriceAmount and showPrice take ready values instead and
 * never touch the toggle or the breakdown. The expanded flag is the only toggle state: opening the
 * panel rebuilds every breakdown section from detailModel, and the close icon hides it again.
 * Every constructor calls initViews, so all view references exist before any public method runs.
 */
package com.iqiyi.vipcashier.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.pay.util.VipInfoUtils;
import com.iqiyi.basepay.util.BackgroundUtils;
import com.iqiyi.basepay.util.MoneyFormat;
import com.iqiyi.basepay.util.ResourceConfig;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.vipcashier.R;

import java.util.List;

public class VipDetailPriceCard extends RelativeLayout {

    // UI
    private View rootView;
    /**
     * Views of the always-visible bar; in price mode "70" only submitButton among them stays
     * visible.
     */
    private TextView submitTitle;
    private TextView submitPrice;
    private TextView submitPrivilege;
    private TextView submitDetail;
    private TextView submitButton;
    // 展开面板相关
    private boolean expanded;
    /**
     * Views of the breakdown panel opened from submitDetail; their content is written only by
     * showDetailPanel and the update methods it calls.
     */
    private RelativeLayout detailPanel;
    private View detailUpPanel;
    private ImageView detailClose;
    private TextView detailProductTitle;
    private TextView detailPrice;
    private TextView detailOriginalPrice;
    private RelativeLayout detailGiftPanel;
    private TextView detailGiftTitle;
    private TextView detailBundleTitle;
    private LinearLayout detailBundlePanel;
    private TextView detailDiscount;
    private RelativeLayout detailCouponPanel;
    private TextView detailCouponPrice;
    private RelativeLayout detailPayTypePanel;
    private TextView detailPayTypePrice;
    private TextView detailHint;
    // 状态
    private DetailModel detailModel;
    // 事件回调
    private PriceCallback priceCallback;

    /**
     * One add-on product: its price and original price are summed into the bar total, and it gets
     * its own row in the breakdown.
     */
    public static class BundleItem {
        public String bundleName;
        public int bundlePrice;
        public int bundleOriginalPrice;
    }

    /**
     * Input for setPriceMode and the breakdown panel. Amounts are ints handed to MoneyFormat, and
     * discountAmount and payTypeDiscount are subtracted from salePrice. A null or empty bundles
     * list means no add-ons. cycleType must not be null, since updateProductInfo calls equals on
     * it.
     */
    public static class DetailModel {
        public String productTitle = "";
        public String cycleType = "";
        public String subtitle = "";
        public int salePrice = 0;
        public int originalPrice = 0;
        public String currencySymbol = "";
        public int giftAmount = 0;
        public int discountAmount = 0;
        public int payTypeDiscount = 0;
        public List<BundleItem> bundles = null;
        public String bundleTitle;
    }

    /**
     * Receives submit-button taps; it must be registered before the button is tapped, because the
     * button's listener calls it without a null check.
     */
    public interface PriceCallback {
        void onSubmitClick();
    }

    public VipDetailPriceCard(Context context) {
        super(context);
        initViews();
    }

    public VipDetailPriceCard(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VipDetailPriceCard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The four-argument super constructor exists only from API 21, hence the TargetApi marker.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VipDetailPriceCard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * For "70" only the button is prepared and detailModel is never read. Any other value, null
     * included, takes the full path, which needs setDetailModel to have been called first.
     */
    public void setPriceMode(String priceMode) {
        if ("70".equals(priceMode)) {
            // 底部不显示价格相关信息，只显示底部购买按钮
            submitPrice.setVisibility(GONE);
            submitPrivilege.setVisibility(GONE);
            submitDetail.setVisibility(GONE);
            submitTitle.setVisibility(GONE);
            updateSubmitButton();
            setVisibility(VISIBLE);
        } else {
            updatePriceInfo();
            setupToggle();
            updateSubmitButton();
            setVisibility(VISIBLE);
        }
    }

    /**
     * Computes the amount to pay and the amount saved. Bundle prices are added in full. The base
     * plan adds salePrice minus both discounts, floored at 100 when that is zero or below, and
     * adds nothing when salePrice is 0 or less. Example: salePrice 1500, discountAmount 300,
     * payTypeDiscount 0, originalPrice 2500 and one bundle at 800 (original 1000) give a total of
     * 2000, a total original of 3500 and a saved amount of 1500.
     */
    private void updatePriceInfo() {
        int bundlesPrice = 0;
        int bundlesOriginalPrice = 0;
        if (detailModel.bundles != null && detailModel.bundles.size() > 0) {
            for (int i = 0; i < detailModel.bundles.size(); ++i) {
                bundlesPrice += detailModel.bundles.get(i).bundlePrice;
                bundlesOriginalPrice += detailModel.bundles.get(i).bundleOriginalPrice;
            }
        }
        int basePlanTotalPrice = 0;
        if (detailModel.salePrice > 0) {
            int keepAmount = detailModel.salePrice - detailModel.discountAmount - detailModel.payTypeDiscount;
            // Example: salePrice 1000 with discounts 700 and 400 gives keepAmount -100, so the
            // base plan counts as 100.
            if (keepAmount <= 0) {
                // 优惠后金额不大于0时按100计
                basePlanTotalPrice += 100;
            } else {
                basePlanTotalPrice += keepAmount;
            }
        }

        int totalPrice = bundlesPrice + basePlanTotalPrice;
        // The base part is never negative, so only negative bundle prices can push the sum below
        // zero; the clamp keeps the shown total at 0 or more.
        if (totalPrice < 0) {
            totalPrice = 0;
        }

        int totalOriginalPrice = detailModel.originalPrice + bundlesOriginalPrice;
        // Can be zero or negative, for instance when originalPrice is 0 or the 100 floor exceeds
        // the real remainder; such values hide the saved line below.
        int privilegeAmount = totalOriginalPrice - totalPrice;

        // 显示实付
        String currencySymbol = MoneyFormat.getCurrencySymbol(getContext(), detailModel.currencySymbol);
        String priceStr = currencySymbol + MoneyFormat.formatAmount(totalPrice);
        // The first sLength characters (the symbol) get 10dp and the digits get 18dp; the true
        // flag makes both sizes density-independent.
        int sLength = currencySymbol.length();
        SpannableStringBuilder ssb = new SpannableStringBuilder(priceStr);
        AbsoluteSizeSpan absoluteSizeSpan1 = new AbsoluteSizeSpan(10, true);
        ssb.setSpan(absoluteSizeSpan1, 0, sLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan absoluteSizeSpan2 = new AbsoluteSizeSpan(18, true);
        ssb.setSpan(absoluteSizeSpan2, sLength, priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        submitPrice.setText(ssb);
        submitPrice.setVisibility(VISIBLE);
        submitPrice.setTextColor(ResourceConfig.getInstance().getColor("price_color"));

        // 显示特权金额
        if (privilegeAmount > 0) {
            // The saved amount goes through formatPrice, while the totals in this method use
            // formatAmount.
            String privilege = getContext().getString(R.string.p_vip_paysubmit_privilege) + MoneyFormat.getCurrencySymbol(getContext(), detailModel.currencySymbol) + MoneyFormat.formatPrice(privilegeAmount);
            submitPrivilege.setText(privilege);
            submitPrivilege.setVisibility(VISIBLE);
        } else {
            submitPrivilege.setVisibility(GONE);
        }
        submitTitle.setVisibility(VISIBLE);
    }

    /**
     * Runs on every show path. Each call replaces the click listener and repaints the button text
     * colour and two-colour gradient from ResourceConfig keys.
     */
    private void updateSubmitButton() {
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                priceCallback.onSubmitClick();
            }
        });
        submitButton.setVisibility(VISIBLE);
        submitButton.setTextColor(ResourceConfig.getInstance().getColor("pay_btn_text_color"));
        BackgroundUtils.setGradientBackground(submitButton, ResourceConfig.getInstance().getColor("pay_btn_color_1"), ResourceConfig.getInstance().getColor("pay_btn_color_2"));
    }

    /**
     * Uses p_arrow_21 while expanded is true and p_arrow_20 otherwise. setBounds is required
     * because setCompoundDrawables, unlike the WithIntrinsicBounds variant, takes the drawable's
     * bounds as they are.
     */
    private void updateToggleArrow() {
        Drawable drawable;
        if (expanded) {
            drawable = getResources().getDrawable(R.drawable.p_arrow_21);
        } else {
            drawable = getResources().getDrawable(R.drawable.p_arrow_20);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        submitDetail.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * expanded starts true in initViews, and here true goes with the panel hidden. A tap while
     * true computes willExpand false and shows the panel; a tap while false hides it. The flag is
     * updated after the panel call, then the arrow is redrawn to match.
     */
    private void setupToggle() {
        updateToggleArrow();
        submitDetail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean willExpand = !expanded;
                if (willExpand) {
                    hideDetailPanel();
                } else {
                    showDetailPanel();
                }
                expanded = willExpand;
                updateToggleArrow();
            }
        });

        submitDetail.setVisibility(VISIBLE);
    }

    /**
     * Both callers set expanded to true around this call, keeping the flag in step with the hidden
     * panel.
     */
    private void hideDetailPanel() {
        detailPanel.setVisibility(GONE);
        detailUpPanel.setVisibility(GONE);
    }

    /**
     * Every section is rebuilt from detailModel on each open, so a model passed to setDetailModel
     * after the first open shows on the next one.
     */
    private void showDetailPanel() {
        detailClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the hidden state the toggle expects (expanded true). setupToggle then
                // redraws the arrow and re-registers the toggle listener.
                expanded = true;
                hideDetailPanel();
                setupToggle();
            }
        });

        updateProductInfo();
        updateGiftPanel();
        updateBundles();
        updateCoupon();
        updatePayType();
        updateHint();

        detailPanel.setVisibility(VISIBLE);

        // 高度不超过350dp
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int hide = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        detailPanel.measure(width, hide);
        int max = StringUtils2.dp2px(this.getContext(), 350.0F);
        if (detailPanel.getMeasuredHeight() > max) {
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) detailPanel
                    .getLayoutParams();
            // With no layout params yet, the height is left unchanged.
            if (rl != null) {
                rl.height = max;
                detailPanel.setLayoutParams(rl);
            }
        }

        // The empty listener makes the panel clickable, so taps inside it are consumed instead of
        // reaching views behind it; detailUpPanel below gets the same treatment.
        detailPanel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        detailUpPanel.setVisibility(VISIBLE);
        detailUpPanel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Joins productTitle and subtitle with a space, and appends the p_ar string when cycleType is
     * "3". An empty subtitle still leaves the separating space.
     */
    private void updateProductInfo() {
        String productTitle = detailModel.productTitle + " " + detailModel.subtitle;
        if (detailModel.cycleType.equals("3")) {
            String autoRenew = getContext().getString(R.string.p_ar);
            productTitle = productTitle + " " + autoRenew;
        }
        detailProductTitle.setText(productTitle);

        String saleStr = MoneyFormat.getCurrencySymbol(getContext(), detailModel.currencySymbol) + MoneyFormat.formatAmount(detailModel.salePrice);
        detailPrice.setText(saleStr);
        // The struck-through original price appears only when it exceeds the sale price. setFlags
        // replaces all paint flags, so anti-aliasing is included again in the same mask.
        if (detailModel.originalPrice > detailModel.salePrice) {
            detailOriginalPrice.setVisibility(VISIBLE);
            String originalStr = MoneyFormat.getCurrencySymbol(getContext(), detailModel.currencySymbol) + MoneyFormat.formatAmount(detailModel.originalPrice);
            detailOriginalPrice.setText(originalStr);
            TextPaint tp = detailOriginalPrice.getPaint();
            tp.setAntiAlias(true);
            tp.setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            detailOriginalPrice.setVisibility(GONE);
        }
    }

    private void updateGiftPanel() {
        if (detailModel.giftAmount > 0) {
            detailGiftPanel.setVisibility(VISIBLE);
            // giftAmount is passed as text into the p_send_gift format string.
            String gift = getContext().getString(R.string.p_send_gift, String.valueOf(detailModel.giftAmount));
            detailGiftTitle.setText(gift);
        } else {
            detailGiftPanel.setVisibility(GONE);
        }
    }

    private void updateBundles() {
        // removeAllViews comes first so that reopening the panel does not append a second copy of
        // each bundle row.
        if (detailModel.bundles != null && detailModel.bundles.size() > 0) {
            detailBundleTitle.setVisibility(VISIBLE);
            detailBundlePanel.setVisibility(VISIBLE);
            detailBundlePanel.removeAllViews();
            detailBundleTitle.setText(detailModel.bundleTitle);
            for (int i = 0; i < detailModel.bundles.size(); ++i) {
                View v = View.inflate(getContext(), R.layout.p_vip_detail_price_card_unit, null);
                TextView title = v.findViewById(R.id.leftTitle);
                TextView price = v.findViewById(R.id.rightPrice);
                TextView overPrice = v.findViewById(R.id.rightOriginalPrice);
                title.setText(detailModel.bundles.get(i).bundleName);
                price.setText(MoneyFormat.getCurrencySymbol(getContext(),
                        detailModel.currencySymbol) + MoneyFormat.formatAmount(detailModel.bundles.get(i).bundlePrice));
                // Same rule as the main price: the bundle's original price is shown struck through
                // only when it is higher than its price.
                if (detailModel.bundles.get(i).bundleOriginalPrice > detailModel.bundles.get(i).bundlePrice) {
                    overPrice.setVisibility(VISIBLE);
                    overPrice.setText(MoneyFormat.getCurrencySymbol(getContext(),
                            detailModel.currencySymbol) + MoneyFormat.formatAmount(detailModel.bundles.get(i).bundleOriginalPrice));
                    TextPaint tp = overPrice.getPaint();
                    tp.setAntiAlias(true);
                    tp.setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                } else {
                    overPrice.setVisibility(GONE);
                }
                detailBundlePanel.addView(v);
            }
        } else {
            detailBundleTitle.setVisibility(GONE);
            detailBundlePanel.setVisibility(GONE);
        }
    }

    private void updateCoupon() {
        // 优惠券
        if (detailModel.discountAmount > 0) {
            detailCouponPanel.setVisibility(VISIBLE);
            // Shown as a deduction: a minus sign, then the currency symbol, then the amount.
            String discountStr = "-" + MoneyFormat.getCurrencySymbol(getContext(), detailModel.currencySymbol) + MoneyFormat.formatAmount(detailModel.discountAmount);
            detailCouponPrice.setText(discountStr);
            detailCouponPrice.setTextColor(ResourceConfig.getInstance().getColor("detail_text_color"));
        } else {
            detailCouponPanel.setVisibility(GONE);
        }
    }

    private void updatePayType() {
        // 支付方式优惠
        if (detailModel.payTypeDiscount > 0) {
            detailPayTypePanel.setVisibility(VISIBLE);
            String discountStr = "-" + MoneyFormat.getCurrencySymbol(getContext(), detailModel.currencySymbol) + MoneyFormat.formatAmount(detailModel.payTypeDiscount);
            detailPayTypePrice.setText(discountStr);
            detailPayTypePrice.setTextColor(ResourceConfig.getInstance().getColor("detail_text_color"));
        } else {
            detailPayTypePanel.setVisibility(GONE);
        }

        // 有优惠时显示优惠栏
        if (detailModel.discountAmount > 0 || detailModel.payTypeDiscount > 0) {
            detailDiscount.setVisibility(VISIBLE);
        } else {
            detailDiscount.setVisibility(GONE);
        }
    }

    private void updateHint() {
        // The hint needs a positive salePrice and at least one positive discount.
        if (detailModel.salePrice > 0 && (detailModel.discountAmount > 0 || detailModel.payTypeDiscount > 0)) {
            detailHint.setVisibility(VISIBLE);
        } else {
            detailHint.setVisibility(GONE);
        }
    }

    /**
     * Only stores the reference; nothing is redrawn until setPriceMode runs or the panel opens.
     */
    public void setDetailModel(DetailModel model) {
        detailModel = model;
    }

    public void setOnPriceCallback(PriceCallback callback) {
        priceCallback = callback;
    }

    /**
     * expanded starts true, which the toggle treats as the panel being hidden. inflate with this
     * as parent attaches the layout to the card and returns the card itself, so the rootView
     * lookups search the inflated children. The asset font is applied only to submitPrice.
     */
    private void initViews() {
        expanded = true;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        rootView = inflater.inflate(R.layout.p_vip_detail_price_card, this);
        submitTitle = rootView.findViewById(R.id.submitTitle);
        submitPrice = rootView.findViewById(R.id.submitPrice);
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/p_impact_custom.ttf");
        if (tf != null) {
            submitPrice.setTypeface(tf);
        }
        submitPrivilege = rootView.findViewById(R.id.submitPrivilege);
        submitDetail = rootView.findViewById(R.id.submitDetail);
        submitButton = rootView.findViewById(R.id.submitBtn);

        detailPanel = rootView.findViewById(R.id.detailPannel);
        detailUpPanel = rootView.findViewById(R.id.detailUpPannel);
        detailClose = rootView.findViewById(R.id.detailClose);
        detailProductTitle = rootView.findViewById(R.id.detailProductTitle);
        detailPrice = rootView.findViewById(R.id.detailPrice);
        detailOriginalPrice = rootView.findViewById(R.id.detailOriginalPrice);
        detailGiftPanel = rootView.findViewById(R.id.detailGiftPannel);
        detailGiftTitle = rootView.findViewById(R.id.detailGiftTitle);
        detailBundleTitle = rootView.findViewById(R.id.detailBunddleTitle);
        detailBundlePanel = rootView.findViewById(R.id.detailBundddlePannel);
        detailDiscount = rootView.findViewById(R.id.detailDiscount);
        detailCouponPanel = rootView.findViewById(R.id.detailCouponPannel);
        detailCouponPrice = rootView.findViewById(R.id.detailCouponPrice);
        detailPayTypePanel = rootView.findViewById(R.id.detailPaytypePannel);
        detailPayTypePrice = rootView.findViewById(R.id.detailPaytypePrice);
        detailHint = rootView.findViewById(R.id.detailHint);
    }

    /**
     * Shows caller-supplied amounts without reading detailModel and without setting up the toggle.
     * priceCallback is still required before the button is tapped.
     */
    public void showPriceAmount(int price, int disCount, String currency, String payType) {
        bindPriceAmount(price, disCount, currency, payType);
        updateSubmitButton();
        setVisibility(VISIBLE);
    }

    /**
     * Like showPriceAmount, but price and saved amount are preformatted strings shown as given.
     */
    public void showPrice(String price, String disCount, String currency) {
        bindPriceText(price, disCount, currency);
        updateSubmitButton();
        setVisibility(VISIBLE);
    }

    /**
     * price is set without size spans. When StringUtils2.isEmpty reports disCount as empty, the
     * saved line is hidden. Otherwise disCount follows the currency symbol without formatting.
     */
    private void bindPriceText(String price, String disCount, String currency) {
        submitPrice.setText(price);
        submitPrice.setVisibility(VISIBLE);
        submitPrice.setTextColor(ResourceConfig.getInstance().getColor("price_color"));
        if (!StringUtils2.isEmpty(disCount)) {
            String privilege = getContext().getString(R.string.p_vip_paysubmit_privilege) + MoneyFormat.getCurrencySymbol(getContext(), currency) + disCount;
            submitPrivilege.setText(privilege);
            submitPrivilege.setVisibility(VISIBLE);
        } else {
            submitPrivilege.setVisibility(GONE);
        }
    }

    private void bindPriceAmount(int price, int discount, String currency, String payType) {
        String currencySymbol = MoneyFormat.getCurrencySymbol(getContext(), currency);
        String priceStr;
        // formatSpecialPrice is used in TW mode or for pay types "326" and "327", formatPrice
        // otherwise. payType must be non-null whenever isTwMode is false, because equals is then
        // called on it.
        if (VipInfoUtils.isTwMode() || payType.equals("326") || payType.equals("327")) {
            priceStr = currencySymbol + MoneyFormat.formatSpecialPrice(price);
        } else {
            priceStr = currencySymbol + MoneyFormat.formatPrice(price);
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(priceStr);
        // The spans use 12dp for the symbol and 16dp for the digits, unlike the 10dp/18dp in
        // updatePriceInfo.
        AbsoluteSizeSpan absoluteSizeSpan1 = new AbsoluteSizeSpan(12, true);
        ssb.setSpan(absoluteSizeSpan1, 0, currencySymbol.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan absoluteSizeSpan2 = new AbsoluteSizeSpan(16, true);
        ssb.setSpan(absoluteSizeSpan2, currencySymbol.length(), priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        submitPrice.setText(ssb);
        submitPrice.setVisibility(VISIBLE);
        submitPrice.setTextColor(ResourceConfig.getInstance().getColor("price_color"));
        // Whether the saved line shows depends only on the discount argument being positive.
        if (discount > 0) {
            String privilege = getContext().getString(R.string.p_vip_paysubmit_privilege) + MoneyFormat.getCurrencySymbol(getContext(), currency) + MoneyFormat.formatPrice(discount);
            submitPrivilege.setText(privilege);
            submitPrivilege.setVisibility(VISIBLE);
        } else {
            submitPrivilege.setVisibility(GONE);
        }
    }
}
