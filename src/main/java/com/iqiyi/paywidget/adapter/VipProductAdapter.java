/*
 * Shows a list of PayInfo plans as price cards in a RecyclerView, keeps one selected position, and
 * reports taps to an OnProductActionListener. Each full bind sets the card width from the screen
 * size and paints selected or unselected colors. It then fills the promotion, name, price,
 * per-unit or struck-through original price, and a sale tag. A bind with payloads redraws only the
 * price-related views. The sale tag can open a popup that appears only after its image loads, and
 * paired pingbacks carry the pid, vipType and area given to the constructor.
 */
package com.iqiyi.paywidget.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.log.LogUtil;
import com.iqiyi.basepay.pay.util.VipInfoUtils;
import com.iqiyi.basepay.pingback.PingbackHelper;
import com.iqiyi.basepay.util.BackgroundUtils;
import com.iqiyi.basepay.util.MoneyFormat;
import com.iqiyi.basepay.util.ResourceConfig;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.basepay.imageloader.AbstractImageLoader;
import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.basepay.imageloader.ImageLoaderManager;
import com.iqiyi.paywidget.R;
import com.iqiyi.paywidget.model.PayInfo;

import java.util.List;

/**
 * 支付页面，VIP套餐列表适配器
 */

@SuppressWarnings("ResourceType")
public class VipProductAdapter extends RecyclerView.Adapter<VipProductAdapter.ProductViewHolder> {
    private Context context;
    private List<PayInfo> products;
    /**
     * Position drawn with the selected colors; the constructor sets it first, and an item tap
     * changes it.
     */
    private int selectedIndex;

    /**
     * Card width in pixels from computeItemWidth; when it is not positive, as with an empty list
     * (0), onBindViewHolder computes the width again.
     */
    private int itemWidth;

    /**
     * Labels from setPriceTexts, which must be called before binding because updateOriginalPrice,
     * updateSaleTag and the popup join these strings into what they show.
     */
    private String pricePrefix, priceSuffix, savePrefix, limitedText, yearButtonText;

    /**
     * Compared with "1" and "2" in updateOriginalPrice to choose between the struck-through
     * original price and the per-unit price.
     */
    private String payType;
    /**
     * These three values are passed unchanged to every pingback the adapter sends.
     */
    private String pid;
    private String vipType;
    private String area;

    /**
     * Must be set through setListener before the user taps a card or the popup button, since both
     * handlers call it directly.
     */
    private OnProductActionListener listener;

    /**
     * products must be non-null here because size() is called. An out-of-range selectedIndex falls
     * back to the first product whose defaultSelected is "1". If no product matches, the field
     * keeps the int default 0. Example: selectedIndex -1 with products [a, b(defaultSelected "1")]
     * gives 1.
     */
    public VipProductAdapter(Context context, List<PayInfo> products, int selectedIndex, String payType, String pid, String vipType, String area) {
        this.itemWidth = -1;
        this.context = context;
        this.products = products;
        this.payType = payType;
        this.pid = pid;
        this.vipType = vipType;
        this.area = area;
        this.itemWidth = computeItemWidth(this.products.size());
        if (selectedIndex < 0 || selectedIndex >= products.size()) {
            for (int i = 0; i < products.size(); ++i) {
                if ("1".equals(products.get(i).defaultSelected)) {
                    this.selectedIndex = i;
                    // Returning leaves the constructor at the first match, so a later product also
                    // marked "1" is ignored.
                    return;
                }
            }
        } else {
            this.selectedIndex = selectedIndex;
        }
    }

    /**
     * 给外部使用的设置文字方法
     *
     * @param pricePrefix   套餐文字的前缀
     * @param priceSuffix   套餐文字的后缀
     * @param savePrefix    套餐价格优惠时，展示的文字
     * @param limitedText   年会员才有的气泡文字
     * @param yearButtonText 年会员弹窗按钮的文字
     */
    public void setPriceTexts(String pricePrefix, String priceSuffix, String savePrefix,
                               String limitedText, String yearButtonText) {
        this.pricePrefix = pricePrefix;
        this.priceSuffix = priceSuffix;
        this.savePrefix = savePrefix;
        this.limitedText = limitedText;
        this.yearButtonText = yearButtonText;
    }

    /**
     * Uses the shorter screen side, so the width is the same in portrait and landscape. With more
     * than 3 items, each slot is w*10/31, about 3.1 slots across that side; otherwise the side is
     * split evenly. Both results lose 18dp. Integer math example: w=1080 at 3x density with 4
     * items gives 348-54=294; with 3 items it gives 360-54=306. An empty list returns 0 to avoid
     * dividing by zero.
     */
    private int computeItemWidth(int count) {
        if (0 == count) {
            return 0;
        }
        int w = StringUtils2.getScreenWidth(this.context);
        int h = StringUtils2.getScreenHeight(this.context);
        w = h < w ? h : w;
        if (count > 3) {
            return w * 10 / 31 - StringUtils2.dp2px(this.context, 18.0F);
        } else {
            return w / count - StringUtils2.dp2px(this.context, 18.0F);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Returns null for any position outside 0..getItemCount()-1, including when products is null.
     */
    @Nullable
    public PayInfo getItem(int position) {
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        return products.get(position);
    }

    @Override
    public int getItemCount() {
        if (null == products) {
            return 0;
        } else {
            return products.size();
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id follows the slot, not the PayInfo that fills it.
        return position;
    }

    @Override
    public VipProductAdapter.ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.p_vip_product_unit, parent, false);
        return new VipProductAdapter.ProductViewHolder(view);
    }

    public void setListener(OnProductActionListener listener) {
        this.listener = listener;
    }

    /**
     * Runs the helpers in a fixed order, and the click handler captures this position and product.
     * RelativeLayout.LayoutParams is cast below, so product_back in the layout must sit inside a
     * RelativeLayout.
     */
    @Override
    public void onBindViewHolder(VipProductAdapter.ProductViewHolder holder, final int position) {
        final PayInfo product = getItem(position);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.productBack.getLayoutParams();
        if (itemWidth > 0) {
            layoutParams.width = itemWidth;
        } else {
            layoutParams.width = computeItemWidth(products.size());
        }
        holder.productBack.setLayoutParams(layoutParams);
        // Only the card at selectedIndex gets the selected stroke and fill; every other card is
        // repainted unselected, which clears colors a recycled view had before.
        if (position == getSelectedIndex()) {
            BackgroundUtils.setSolidRoundBackground(holder.productBack,
                    StringUtils2.dp2px(context, 1.0F), ResourceConfig.getInstance().getColor("product_back_select_stroke_color"),
                    ResourceConfig.getInstance().getColor("product_back_select_back_color"),
                    StringUtils2.dp2px(context, 2.0F), StringUtils2.dp2px(context, 2.0F),
                    StringUtils2.dp2px(context, 2.0F), StringUtils2.dp2px(context, 2.0F));
        } else {
            BackgroundUtils.setSolidRoundBackground(holder.productBack,
                    StringUtils2.dp2px(context, 1.0F), ResourceConfig.getInstance().getColor("product_back_unselect_stroke_color"),
                    ResourceConfig.getInstance().getColor("product_back_unselect_back_color"),
                    StringUtils2.dp2px(context, 2.0F), StringUtils2.dp2px(context, 2.0F),
                    StringUtils2.dp2px(context, 2.0F), StringUtils2.dp2px(context, 2.0F));
        }
        updatePromotion(holder, product);
        bindProductName(holder, product);
        updatePriceText(holder, product);
        updateOriginalPrice(holder, product);
        updateSaleTag(holder, position, product);
        // A tap stores the new selection, tells the listener, then redraws every card so the
        // previous card loses its highlight.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = position;
                listener.onProductSelected(product, position);
                notifyDataSetChanged();
            }
        });
    }


    @Override
    public void onBindViewHolder(VipProductAdapter.ProductViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            PayInfo productModel = getItem(position);
            updatePriceText(holder, productModel);
            updateOriginalPrice(holder, productModel);
            updateSaleTag(holder, position, productModel);
        }
    }

    /**
     * Builds the price string and gives its first prePriceStart characters, the currency symbol, a
     * 14sp size and the rest 26sp. Example: local text "HK$128" with localCurrencySymbol "HK$"
     * gives 0..3 at 14sp and "128" at 26sp. In the other branches only the first character is
     * small.
     */
    private void updatePriceText(VipProductAdapter.ProductViewHolder holder, PayInfo product) {
        String displayTxt = "";
        int prePriceStart = 1;
        // The order of preference is the local price text, then the two-decimal form in TW mode,
        // then the server currencySymbol, then a symbol looked up from currencyUnit.
        if (product.useLocalPrice && !StringUtils2.isEmpty(product.localPriceText)) {
            displayTxt = product.localPriceText;
            prePriceStart = StringUtils2.isEmpty(product.localCurrencySymbol) ? 1 : product.localCurrencySymbol.length();
        } else if (com.iqiyi.basepay.pay.util.VipInfoUtils.isTwMode()) {
            //显示价格
            displayTxt = MoneyFormat.getCurrencySymbol(context, product.currencyUnit) + MoneyFormat.formatAmountTwoDecimals(product.price);
        } else if (!StringUtils2.isEmpty(product.currencySymbol)) {
            displayTxt = product.currencySymbol + MoneyFormat.formatAmount(product.price);
        } else {
            displayTxt = MoneyFormat.getCurrencySymbol(context, product.currencyUnit) + MoneyFormat.formatAmount(product.price);
        }
        if (!StringUtils2.isEmpty(displayTxt)) {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/p_impact_custom.ttf");
            if (null != typeface) {
                holder.priceView.setTypeface(typeface);
            }
            holder.priceView.setTextColor(ResourceConfig.getInstance().getColor("price_color"));
            SpannableStringBuilder ssb = new SpannableStringBuilder(displayTxt);
            ssb.setSpan(new AbsoluteSizeSpan(14, true), 0, prePriceStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new AbsoluteSizeSpan(26, true), prePriceStart, displayTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.priceView.setText(ssb);

            // UNSPECIFIED specs measure the natural width of the price and the card. The loop
            // below compares these widths.
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            holder.priceView.measure(w, h);
            holder.productBack.measure(w, h);
            // 价格文字过宽时缩小字号
            int maxLoop = 5, diff = 4, currentPriceSize = 24;
            int currentIndex = 0;
            while (true) {
                // Shrinks the number while the card is at most 4px wider than the price text,
                // using sizes 24, 22, 20, 18, 16 and 14sp for passes 0 to 5. That is at most six
                // passes. The loop stops early when either width measures 0. Only the price is
                // measured again on each pass; the card width stays as first measured.
                if ((currentIndex > maxLoop) || (holder.productBack.getMeasuredWidth() <= 0)
                        || (holder.priceView.getMeasuredWidth() <= 0)
                        || (holder.productBack.getMeasuredWidth() - holder.priceView.getMeasuredWidth() > diff)) {
                    break;
                }
                ssb.setSpan(new AbsoluteSizeSpan(14, true), 0, prePriceStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new AbsoluteSizeSpan(currentPriceSize - 2 * currentIndex, true), prePriceStart, displayTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.priceView.setText(ssb);
                holder.priceView.measure(w, h);
                currentIndex += 1;
            }
        }
    }

    /**
     * The name text and its color come from the product and ResourceConfig on every full bind.
     */
    private void bindProductName(VipProductAdapter.ProductViewHolder holder, PayInfo product) {
        holder.nameView.setText(product.name);
        holder.nameView.setTextColor(ResourceConfig.getInstance().getColor("product_name_color"));
    }

    /**
     * An empty promotion makes the view INVISIBLE rather than GONE, so it keeps its space and
     * cards with and without a promotion line up.
     */
    private void updatePromotion(VipProductAdapter.ProductViewHolder holder, PayInfo product) {
        if (!StringUtils2.isEmpty(product.promotion)) {
            holder.promotionView.setText(product.promotion);
            holder.promotionView.setVisibility(View.VISIBLE);
            holder.promotionView.setTextColor(ResourceConfig.getInstance().getColor("promotion_text_color"));
            BackgroundUtils.setGradientRoundBackground(holder.promotionView,
                    ResourceConfig.getInstance().getColor("promotion_back_color_1"),
                    ResourceConfig.getInstance().getColor("promotion_back_color_2"),
                    StringUtils2.dp2px(context, 0.0F), StringUtils2.dp2px(context, 4.0F),
                    StringUtils2.dp2px(context, 0.0F), StringUtils2.dp2px(context, 4.0F));
        } else {
            holder.promotionView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows one of two things: a struck-through original price, or a per-unit price label.
     */
    private void updateOriginalPrice(VipProductAdapter.ProductViewHolder holder, PayInfo product) {
        // Clearing all paint flags first removes strike-through left by a product this recycled
        // view showed before. This also clears anti-aliasing, which the visible branches add back.
        holder.originalPriceView.getPaint().setFlags(0);
        holder.originalPriceView.setTextColor(ResourceConfig.getInstance().getColor("original_price_color"));
        boolean isTaiPeiFreePlan = "1".equals(payType) && product.planType == 1 && "3".equals(product.type);
        boolean isYearVIPPlan = "1".equals(payType) && product.planType == 2;
        boolean isYearVipzPlan = "2".equals(payType) && product.planType == 2;

        // The three plan kinds that may show a struck original price are payType "1" planType 1
        // type "3", payType "1" planType 2, and payType "2" planType 2. The original price shows
        // only when isAutoRenewable allows it and it exceeds the display price.
        if (isTaiPeiFreePlan || isYearVIPPlan || isYearVipzPlan) {
            // 原价高于实际价格时，显示带删除线的原价
            if (isAutoRenewable(product) && product.originalPrice - getDisplayPrice(product) > 0) {
                String displayTxt = "";
                if (!StringUtils2.isEmpty(product.currencySymbol)) {
                    displayTxt = product.currencySymbol + MoneyFormat.formatAmount(product.originalPrice);
                } else {
                    displayTxt = MoneyFormat.getCurrencySymbol(context, product.currencyUnit) +
                            MoneyFormat.formatAmount(product.originalPrice);
                }
                holder.originalPriceView.setText(displayTxt);
                holder.originalPriceView.getPaint().setAntiAlias(true);
                holder.originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                holder.originalPriceView.setVisibility(View.VISIBLE);
            } else {
                holder.originalPriceView.setVisibility(View.INVISIBLE);
            }
        } else {
            // For other plans, planType 3 counts extraAmount as extra units. Example: display
            // price 25800 over 12 units gives 258.00/12 = 21.5. The label is pricePrefix + symbol
            // + formatted 21.5 + priceSuffix. With one unit or fewer, or a per-unit value under
            // 0.1, the view is hidden.
            int displayCount = product.planType == 3 ? product.extraAmount : 0;
            int totaldisplayCount = product.amount + displayCount;
            if (totaldisplayCount > 1) {
                // Prices are integers in hundredths of the display unit, which is why the value is
                // divided by 100.0.
                double dis = (double) getDisplayPrice(product);
                float perPrice = (float) (dis / 100.0 / totaldisplayCount);
                if (perPrice < 0.1f) {
                    holder.originalPriceView.setVisibility(View.INVISIBLE);
                } else {
                    String displayPrice = pricePrefix + getPriceLabel(product)
                            + MoneyFormat.formatFloat(perPrice) + priceSuffix;
                    holder.originalPriceView.setText(displayPrice);
                    holder.originalPriceView.getPaint().setAntiAlias(true);
                    holder.originalPriceView.setVisibility(View.VISIBLE);
                }
            } else {
                holder.originalPriceView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Uses the same symbol order as updatePriceText, except that TW mode has no branch of its own
     * here.
     */
    private String getPriceLabel(PayInfo product) {
        //价格前的货币符号
        if (product.useLocalPrice && !StringUtils2.isEmpty(product.localCurrencySymbol)) {
            return product.localCurrencySymbol;
        }

        if (!StringUtils2.isEmpty(product.currencySymbol)) {
            return product.currencySymbol;
        }

        return MoneyFormat.getCurrencySymbol(context, product.currencyUnit);
    }

    /**
     * Only 12-unit products get a tag; every other product hides it with GONE. It is set VISIBLE
     * first because an earlier bind of this holder may have hidden it.
     */
    private void updateSaleTag(VipProductAdapter.ProductViewHolder holder, final int position, final PayInfo product) {
        if (product.amount == 12) {
            holder.saleTagView.setVisibility(View.VISIBLE);
            holder.saleTagView.setTextColor(ResourceConfig.getInstance().getColor("product_sale_text_color"));
            BackgroundUtils.setGradientRoundBackground(holder.saleTagView,
                    ResourceConfig.getInstance().getColor("product_sale_back_color"),
                    ResourceConfig.getInstance().getColor("product_sale_back_color"),
                    StringUtils2.dp2px(context, 8.0F), StringUtils2.dp2px(context, 8.0F),
                    StringUtils2.dp2px(context, 8.0F), StringUtils2.dp2px(context, 8.0F));

            Resources resources = context.getResources();
            // The drawable id is read through ResourceConfig; its minimum size becomes its bounds,
            // which setCompoundDrawables needs to draw it.
            Drawable drawable = resources.getDrawable(ResourceConfig.getInstance().getDimen("product_zan_pic"));
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.saleTagView.setCompoundDrawables(drawable, null, null, null);
            }
            // A recycled tag drops the popup click of the product it showed before.
            holder.saleTagView.setOnClickListener(null);
            holder.saleTagView.setClickable(false);
            // In TW mode, or when the server sends no saleTip, the tag is computed locally. It
            // shows the saving when the original price is higher and isAutoRenewable allows it.
            // Otherwise it shows limitedText when the cheapest per-unit plan is 12 units and type
            // is "0" or "1". In any other case it is hidden.
            if (com.iqiyi.basepay.pay.util.VipInfoUtils.isTwMode() || StringUtils2.isEmpty(product.saleTip)) {
                if (product.originalPrice > getDisplayPrice(product)) {
                    if (isAutoRenewable(product)) {
                        // Example: originalPrice 30000 and display price 25800 pass 4200 to
                        // formatAmountInteger after the saving prefix and symbol.
                        String price = savePrefix + getPriceLabel(product) +getSaveText(product);
                        holder.saleTagView.setText(price);
                    } else {
                        holder.saleTagView.setVisibility(View.GONE);
                    }
                } else {
                    if (hasCheapestYearPlan() && ("0".equals(product.type) || "1".equals(product.type))) {
                        holder.saleTagView.setText(limitedText);
                    } else {
                        holder.saleTagView.setVisibility(View.GONE);
                    }
                }
            } else {
                // A server saleTip is shown as given. It becomes tappable only when a popup image
                // URL exists, and the show pingback is sent on every bind that reaches here,
                // including payload refreshes.
                holder.saleTagView.setText(product.saleTip);
                if (!StringUtils2.isEmpty(product.popupImageUrl)) {
                    holder.saleTagView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showYearSalePopup(v, product, position);
                            trackYearTipClick(pid, vipType, area);
                        }
                    });
                }
                trackYearTip(pid, vipType, area);
            }
        } else {
            holder.saleTagView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns false in only one case: useLocalPrice is set and localCurrencyUnit differs from
     * currencyUnit, compared ignoring case. So the original price is only compared or shown when
     * it is in the same currency as the displayed price. currencyUnit must be non-null when a
     * local unit is present.
     */
    public boolean isAutoRenewable(PayInfo payInfo) {
        if (payInfo.useLocalPrice) {
            if (StringUtils2.isEmpty(payInfo.localCurrencyUnit)) {
                return true;
            }
            if (payInfo.currencyUnit.equalsIgnoreCase(payInfo.localCurrencyUnit)) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    //原价与实际价格之差
    public String getSaveText(PayInfo payInfo) {
        if (payInfo.originalPrice > getDisplayPrice(payInfo)) {
            return MoneyFormat.formatAmountInteger(payInfo.originalPrice - getDisplayPrice(payInfo));
        }
        return "";
    }

    /**
     * localPrice wins only when local pricing is on and it is positive; a zero or negative
     * localPrice falls back to price.
     */
    public int getDisplayPrice(PayInfo payInfo) {
        if (payInfo.useLocalPrice && payInfo.localPrice > 0) {
            return payInfo.localPrice;
        } else {
            return payInfo.price;
        }
    }

    /**
     * Finds the product with the lowest integer per-unit price among those with amount > 0,
     * counting extraAmount for planType 3. Because the comparison is strict, the first of equal
     * prices wins. Example: 1500/1 = 1500 beats 25800/12 = 2150, giving false. This uses price,
     * not getDisplayPrice.
     */
    public boolean hasCheapestYearPlan() {
        if (null == products) {
            return false;
        }
        PayInfo product = null;
        int lower = Integer.MAX_VALUE;
        for (int i = 0; i < products.size(); ++i) {
            PayInfo tmp = products.get(i);
            if (tmp.amount > 0) {
                int per;
                if (tmp.planType == 3) {
                    per = tmp.price / (tmp.amount + tmp.extraAmount);
                } else {
                    per = tmp.price / tmp.amount;
                }
                if (per < lower) {
                    lower = per;
                    product = tmp;
                }
            }
        }
        return null != product && product.amount == 12;
    }

    /**
     * onProductSelected fires from a card tap after selectedIndex changes. onYearSaleConfirm fires
     * from the popup button before the popup closes.
     */
    public interface OnProductActionListener {
        void onProductSelected(PayInfo product, int position);

        //弹窗按钮被点击
        void onYearSaleConfirm(PayInfo product, int position);
    }

    /**
     * Holds the card container and five text views found by id once per inflated item view, so
     * binds do not search the layout again.
     */
    static class ProductViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout productBack;
        private TextView nameView, priceView, originalPriceView, saleTagView, promotionView;

        ProductViewHolder(View itemView) {
            super(itemView);
            productBack = itemView.findViewById(R.id.product_back);
            nameView = itemView.findViewById(R.id.product_title1);
            priceView = itemView.findViewById(R.id.product_title2);
            originalPriceView = itemView.findViewById(R.id.product_title3);
            saleTagView = itemView.findViewById(R.id.product_title4);
            promotionView = itemView.findViewById(R.id.product_title5);
        }
    }

    //自动续费年会员，"按钮" pingback
    public static void trackYearTip(String pid, String vipType, String area) {
        // Each tracker sends the same parameters twice: through altActPingback with send(), then
        // through actPingback with sendActPingback().
        PingbackHelper.altActPingback()
                .addParam("t", String.valueOf("21"))
                .addParam("bstp", String.valueOf("56"))
                .addParam("block", String.valueOf("VIP_Auto_Year_tip"))
                .addParam("rpage", "Mobile_Casher")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("v_pid", pid)
                .addParam("vipType", vipType)
                .addParam("area", area)
                .send();

        PingbackHelper.actPingback()
                .addParam("t", String.valueOf("21"))
                .addParam("bstp", String.valueOf("56"))
                .addParam("block", String.valueOf("VIP_Auto_Year_tip"))
                .addParam("rpage", "Mobile_Casher")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("v_pid", pid)
                .addParam("vipType", vipType)
                .addParam("area", area)
                .sendActPingback();
    }


    //自动续费年会员，"按钮点击" pingback
    public static void trackYearTipClick(String pid, String vipType, String area) {
        // Sent from the sale tag click handler, after the popup request has started, so it does
        // not depend on the image loading.
        PingbackHelper.altActPingback()
                .addParam("t", String.valueOf("20"))
                .addParam("bstp", String.valueOf("56"))
                .addParam("rseat", String.valueOf("VIP_Auto_Year_tip_click"))
                .addParam("rpage", "Mobile_Casher")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("v_pid", pid)
                .addParam("vipType", vipType)
                .addParam("area", area)
        .send();

        PingbackHelper.actPingback()
                .addParam("t", String.valueOf("20"))
                .addParam("bstp", String.valueOf("56"))
                .addParam("rseat", String.valueOf("VIP_Auto_Year_tip_click"))
                .addParam("rpage", "Mobile_Casher")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("v_pid", pid)
                .addParam("vipType", vipType)
                .addParam("area", area)
                .sendActPingback();
    }

    //自动续费年会员，"购买" pingback
    public static void trackYearTipBuy(String pid, String vipType, String area) {
        // Sent after the popup button calls the listener and closes the popup. The fixed value
        // goes under "v_fc" in the first event and under "fc" in the second.
        PingbackHelper.altActPingback()
                .addParam("t", String.valueOf("20"))
                .addParam("rseat", String.valueOf("VIP_Auto_Year_tip_buy"))
                .addParam("block", String.valueOf("VIP_Auto_Year_tip_show"))
                .addParam("bstp", String.valueOf("56"))
                .addParam("rpage", "Mobile_Casher")
                .addParam("v_fc", "a34bd61b4fcc67c1")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("v_pid", pid)
                .addParam("vipType", vipType)
                .addParam("area", area)
                .send();

        PingbackHelper.actPingback()
                .addParam("t", String.valueOf("20"))
                .addParam("rseat", String.valueOf("VIP_Auto_Year_tip_buy"))
                .addParam("block", String.valueOf("VIP_Auto_Year_tip_show"))
                .addParam("bstp", String.valueOf("56"))
                .addParam("rpage", "Mobile_Casher")
                .addParam("fc", "a34bd61b4fcc67c1")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("v_pid", pid)
                .addParam("vipType", vipType)
                .addParam("area", area)
                .sendActPingback();
    }

    //自动续费年会员，"弹窗出现"曝光 pingback
    public static void trackYearTipShow(String pid, String vipType, String area) {
        // Called only from the popup's image success callback, so it counts popups that were
        // actually shown.
        PingbackHelper.altActPingback()
                .addParam("t", String.valueOf("21"))
                .addParam("bstp", String.valueOf("56"))
                .addParam("block", String.valueOf("VIP_Auto_Year_tip_show"))
                .addParam("rpage", "Mobile_Casher")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("v_pid", pid)
                .addParam("vipType", vipType)
                .addParam("area", area)
                .send();

        PingbackHelper.actPingback()
                .addParam("t", String.valueOf("21"))
                .addParam("bstp", String.valueOf("56"))
                .addParam("block", String.valueOf("VIP_Auto_Year_tip_show"))
                .addParam("rpage", "Mobile_Casher")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("v_pid", pid)
                .addParam("vipType", vipType)
                .addParam("area", area)
                .sendActPingback();
    }

    /**
     * Builds a full-screen focusable PopupWindow from p_vip_year_sale_pop. The non-null background
     * drawable is the usual PopupWindow setting that lets outside touches and Back dismiss it.
     * Failures while building it are logged instead of thrown.
     */
    private void showYearSalePopup(View view, final PayInfo product, final int position) {
        try {
            View popupView = LayoutInflater.from(context).inflate(R.layout.p_vip_year_sale_pop, null);
            final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            ImageView imageView = (ImageView) popupView.findViewById(R.id.pop_bg);
            TextView yearBtn = (TextView) popupView.findViewById(R.id.year_btn);
            yearBtn.setText(this.yearButtonText);
            ImageView closeIv = (ImageView) popupView.findViewById(R.id.year_close);
            // The popup image URL is attached to the view before the load. The popup is shown only
            // in onSuccessResponse, so a failed load shows nothing and sends no show pingback.
            imageView.setTag(product.popupImageUrl);
            // 图片加载成功后才显示弹窗
            ImageLoaderManager.loadWithCallback(imageView, new AbstractImageLoader.ImageLoadListener() {
                @Override
                public void onErrorResponse(int arg0) {
                }

                @Override
                public void onSuccessResponse(Bitmap bitmap, String arg1) {
                    try {
                        // Shown at 0,0 relative to the tapped tag's window. An exception from
                        // showing is logged, so the failure does not reach the loader callback.
                        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
                        trackYearTipShow(pid, vipType, area);
                    } catch (Exception e) {
                        LogUtil.logError(e);
                    }
                }
            }, true);

            // 按钮点击事件
            yearBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called first, then the popup is dismissed, then the buy
                    // pingback is sent; a listener exception would stop the other two steps.
                    listener.onYearSaleConfirm(product, position);
                    popupWindow.dismiss();
                    trackYearTipBuy(pid, vipType, area);
                }
            });

            // 关闭
            closeIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing only dismisses the popup; the listener is not called and no pingback
                    // is sent.
                    popupWindow.dismiss();
                }
            });

        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }
}
