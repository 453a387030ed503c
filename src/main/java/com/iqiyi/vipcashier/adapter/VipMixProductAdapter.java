/*
 * Renders each ProductInfo in a list as a product card in a RecyclerView, with price, unit or
 * original price, tag, promotion badge and membership-type lines. A full bind runs showBack,
 * showTop, showLine1 to showLine4, showMixLine1 and showMixLine2 in turn, and each picks colours
 * from the shared selectPostion, the vipType ("4" gets its own palette) and the theme. Tapping a
 * card moves selectPostion, reports the product through ProductCallback and rebinds every card so
 * the highlight follows. A tag with a popup image opens a full-screen popup whose confirm button
 * also reports to the callback. A bind with a payload refreshes only the price, unit-price and tag
 * lines.
 */
package com.iqiyi.vipcashier.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.api.theme.ThemeHelper;
import com.iqiyi.basepay.imageloader.AbstractImageLoader;
import com.iqiyi.basepay.imageloader.ImageLoaderHelper;
import com.iqiyi.basepay.log.PayLogger;
import com.iqiyi.basepay.util.DrawableUtils;
import com.iqiyi.basepay.util.PayConfig;
import com.iqiyi.basepay.util.PriceFormatter;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.basepay.view.ShapeBuilder;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.jump.JumpLauncher;
import com.iqiyi.vipcashier.jump.JumpParams;
import com.iqiyi.vipcashier.model.ProductInfo;
import com.iqiyi.vipcashier.stats.CashierStats;

import java.util.List;

public class VipMixProductAdapter extends RecyclerView.Adapter<VipMixProductAdapter.ProductViewHolder> {
    private Context mContext;
    private List<ProductInfo> mProductList;
    /**
     * Either "1" or "2" in showLine3, where it decides whether the third line shows an original
     * price or a unit price.
     */
    private String mStyle;
    /**
     * Index of the highlighted card, read through getSelectPostion by every show method and
     * changed by card taps or setSelectPosition.
     */
    private int selectPostion;
    private VipProductAdapter.ProductCallback mProductCallback;


    public VipMixProductAdapter(Context context, List<ProductInfo> list, int position, String style) {
        this.mContext = context;
        this.mProductList = list;
        this.mStyle = style;
        // An out-of-range position falls back to the first product whose selected flag is set. If
        // none is set, selectPostion keeps its default of 0.
        if (position < 0 || position >= list.size()) {
            // fall back to the first product marked as selected
            for (int index = 0; index < list.size(); index++) {
                if (list.get(index).selected) {
                    this.selectPostion = index;
                    return;
                }
            }
            return;
        }
        this.selectPostion = position;
    }
     /**
      * Maps the product's currencyUnit to the symbol placed before unit prices in showLine3.
      */
     private String getCurProductCurrencySymbol(ProductInfo productInfo) {
        return PriceFormatter.getCurrencySymbol(this.mContext, productInfo.currencyUnit);
    }

     /**
      * Sizes and decorates the outer card, then fills the inner background according to whether
      * position i is the selected one. The first card gets a 7dp left margin and any other gets a
      * 7dp right margin, so two cards side by side keep 7dp at both screen edges.
      */
     private void showBack(ProductViewHolder productViewHolder, ProductInfo productInfo, int i) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) productViewHolder.productBack.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = getProductWidth();
            if (i == 0) {
                layoutParams.leftMargin = StringUtils2.dipToPx(this.mContext, 7.0f);
            } else {
                layoutParams.rightMargin = StringUtils2.dipToPx(this.mContext, 7.0f);
            }
            int shadowBlur = StringUtils2.dipToPx(this.mContext, 1.0f);
            int shadowOffset = StringUtils2.dipToPx(this.mContext, 3.0f);
            int padding = StringUtils2.dipToPx(this.mContext, 3.0f);
            int paddingRight = StringUtils2.dipToPx(this.mContext, 3.0f);
            int cornerRadius = StringUtils2.dipToPx(this.mContext, 2.0f);
            // The bottom padding equals the shadow offset, so the shadow drawn below the content
            // stays inside the view.
            productViewHolder.productBack.setPadding(padding, padding, paddingRight, shadowOffset);
            ShapeBuilder shapeBuilder = new ShapeBuilder();
            shapeBuilder.setShape(0);
            shapeBuilder.setGradient(Color.parseColor("#ffffffff"), Color.parseColor("#ffffffff"), cornerRadius);
            shapeBuilder.setShadow(Color.parseColor("#4c000000"), shadowBlur, shadowOffset);
            shapeBuilder.apply();
            ViewCompat.setBackground(productViewHolder.productBack, shapeBuilder);
            // 1 is View.LAYER_TYPE_SOFTWARE, so this view is drawn in software rather than by
            // hardware acceleration.
            productViewHolder.productBack.setLayerType(1, null);
            // Card height is 164dp plus twice the shadow offset. At a density of 3 that is 492 + 2
            // * 9 = 510px.
            layoutParams.height = StringUtils2.dipToPx(this.mContext, 164.0f) + (shadowOffset * 2);
            productViewHolder.productBack.setLayoutParams(layoutParams);
        }
        // A selected card gets a gradient in dark mode, with a different pair of colours for
        // vipType "4", or a 0.5dp stroke in light mode. Unselected cards get a plain themed
        // rounded fill.
        if (i == getSelectPostion()) {
            if (ThemeHelper.isDarkMode(this.mContext)) {
                if ("4".equals(productInfo.vipType)) {
                    DrawableUtils.setGradientRoundBackground(productViewHolder.productInsideBack, -5155, -1919588, 2, 2, 2, 2);
                } else {
                    DrawableUtils.setGradientRoundBackground(productViewHolder.productInsideBack, -135208, -2444674, 2, 2, 2, 2);
                }
            } else {
                DrawableUtils.setStrokeBackground(productViewHolder.productInsideBack, StringUtils2.dipToPx(this.mContext, 0.5f), -5933991, -776, StringUtils2.dipToPx(this.mContext, 2.0f), StringUtils2.dipToPx(this.mContext, 2.0f), StringUtils2.dipToPx(this.mContext, 2.0f), StringUtils2.dipToPx(this.mContext, 2.0f));
            }
        } else {
            DrawableUtils.setRoundBackground(productViewHolder.productInsideBack, PayConfig.getInstance().getThemeColor("color_0xffffffff_0x0affffff"), 2, 2, 2, 2);
        }
    }

    /**
     * Half the screen width left after 14dp of side margins. On a 1080px screen at density 3 that
     * is (1080 - 42) / 2 = 519px per card.
     */
    private int getProductWidth() {
        return (StringUtils2.getScreenWidth(this.mContext) - StringUtils2.dipToPx(this.mContext, 14.0f)) / 2;
    }

     /**
      * The product title uses a different dark-theme colour when the card is selected.
      */
     private void showLine1(ProductViewHolder productViewHolder, ProductInfo productInfo, int i) {
        productViewHolder.title1.setText(productInfo.title);
        if (i == getSelectPostion()) {
            productViewHolder.title1.setTextColor(PayConfig.getInstance().getThemeColor("color_0xff666666_0xff222222"));
        } else {
            productViewHolder.title1.setTextColor(PayConfig.getInstance().getThemeColor("color_0xff666666_0xdbffffff"));
        }
    }

     /**
      * Draws the price with the currency symbol at 14sp and the digits at 26sp, then shrinks the
      * digits while the text nearly fills the card.
      */
     private void showLine2(ProductViewHolder productViewHolder, ProductInfo productInfo, int i) {
        // The string always holds the currency symbol, so the span from 0 to 1 assumes that symbol
        // is a single character.
        String priceText = PriceFormatter.getCurrencySymbol(this.mContext, productInfo.currencyUnit) + PriceFormatter.formatPrice(productInfo.price);
        if (!StringUtils2.isEmpty(priceText)) {
            // The typeface is loaded from the app assets again on every bind.
            Typeface createFromAsset = Typeface.createFromAsset(this.mContext.getAssets(), "fonts/p_impact_custom.ttf");
            if (createFromAsset != null) {
                productViewHolder.title2.setTypeface(createFromAsset);
            }
            if (i == getSelectPostion()) {
                if ("4".equals(productInfo.vipType)) {
                    productViewHolder.title2.setTextColor(PayConfig.getInstance().getThemeColor("color_0xffa57459_0xff6f392c"));
                } else {
                    productViewHolder.title2.setTextColor(PayConfig.getInstance().getThemeColor("color_0xffbb8b51_0xff68400b"));
                }
            } else if ("4".equals(productInfo.vipType)) {
                productViewHolder.title2.setTextColor(PayConfig.getInstance().getThemeColor("color_0xffa57459_0xffac796a"));
            } else {
                productViewHolder.title2.setTextColor(PayConfig.getInstance().getThemeColor("color_0xffbb8b51_0xffdfb47b"));
            }
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(priceText);
            // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, and the true flag makes the sizes dip
            // values.
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(14, true), 0, 1, 33);
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(26, true), 1, priceText.length(), 33);
            productViewHolder.title2.setText(spannableStringBuilder);
            // Both specs are UNSPECIFIED with size 0, so each view reports the width its content
            // wants.
            int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
            int makeMeasureSpec2 = View.MeasureSpec.makeMeasureSpec(0, 0);
            productViewHolder.title2.measure(makeMeasureSpec, makeMeasureSpec2);
            productViewHolder.productBack.measure(makeMeasureSpec, makeMeasureSpec2);
            // shrink the price text while it barely fits into the card
            for (int step = 0; step <= 5 && productViewHolder.productBack.getMeasuredWidth() > 0 && productViewHolder.title2.getMeasuredWidth() > 0 && productViewHolder.productBack.getMeasuredWidth() - productViewHolder.title2.getMeasuredWidth() <= 4; step++) {
                spannableStringBuilder.setSpan(new AbsoluteSizeSpan(14, true), 0, 1, 33);
                spannableStringBuilder.setSpan(new AbsoluteSizeSpan(24 - (step * 2), true), 1, priceText.length(), 33);
                productViewHolder.title2.setText(spannableStringBuilder);
                productViewHolder.title2.measure(makeMeasureSpec, makeMeasureSpec2);
                productViewHolder.productBack.measure(makeMeasureSpec, makeMeasureSpec2);
            }
        }
    }

    /**
     * Fills the third line with either a unit price or a struck-through original price, depending
     * on mStyle and the product type. Otherwise the line is made invisible while still keeping its
     * space.
     */
    private void showLine3(ProductViewHolder productViewHolder, ProductInfo productInfo, int i) {
        // Paint flags are reset first, because a recycled holder may still carry the
        // strike-through flag from an earlier bind.
        productViewHolder.title3.getPaint().setFlags(0);
        if (i == getSelectPostion()) {
            if ("4".equals(productInfo.vipType)) {
                productViewHolder.title3.setTextColor(PayConfig.getInstance().getThemeColor("color_0xffb5b5b5_0x756f392c"));
            } else {
                productViewHolder.title3.setTextColor(PayConfig.getInstance().getThemeColor("color_0xffb5b5b5_0x7568400b"));
            }
        } else {
            productViewHolder.title3.setTextColor(PayConfig.getInstance().getThemeColor("color_0xffb5b5b5_0x75ffffff"));
        }
        // Style "1" with type 1 and subType "3", or with type 2, and style "2" with type 2, all
        // take the original-price branch. Every other combination shows a unit price.
        boolean isStyle1Type1 = "1".equals(this.mStyle) && productInfo.productType == 1 && "3".equals(productInfo.subType);
        boolean isStyle1Type2 = "1".equals(this.mStyle) && productInfo.productType == 2;
        boolean isStyle2Type2 = "2".equals(this.mStyle) && productInfo.productType == 2;
        if (!isStyle1Type1 && !isStyle1Type2 && !isStyle2Type2) {
            // show the price per unit
            int bonus = 0;
            // Only type 3 adds bonusAmount to the amount being divided.
            if (productInfo.productType == 3) {
                bonus = productInfo.bonusAmount;
            }
            int totalAmount = bonus + productInfo.amount;
            // A total of 0 or 1 shows nothing, which also avoids dividing by zero.
            if (totalAmount > 1) {
                // The price is divided by 100 before the division by amount. For example, a price
                // of 2500 over 12 units gives 25.0 / 12 ≈ 2.08, which is shown. A price of 500
                // over 100 units gives 0.05, which is below 0.1 and hides the line.
                float unitPrice = (float) ((((double) productInfo.price) / 100.0d) / ((double) totalAmount));
                if (((double) unitPrice) < 0.1d) {
                    productViewHolder.title3.setVisibility(4);
                } else {
                    // The text is a prefix string, the currency symbol, the formatted unit price
                    // and a suffix string, all taken from resources.
                    String text = this.mContext.getString(R.string.p_vip_product_title2) + getCurProductCurrencySymbol(productInfo) + PriceFormatter.formatDecimal(unitPrice) + this.mContext.getString(R.string.p_vip_product_title3);
                    productViewHolder.title3.setText(text);
                    productViewHolder.title3.getPaint().setAntiAlias(true);
                    productViewHolder.title3.setVisibility(0);
                }
            } else {
                productViewHolder.title3.setVisibility(4);
            }
        } else if (productInfo.originalPrice - productInfo.price > 0) {
            // show the struck-through original price
            String originalPriceText = PriceFormatter.getCurrencySymbol(this.mContext, productInfo.currencyUnit) + PriceFormatter.formatPrice(productInfo.originalPrice);
            productViewHolder.title3.setText(originalPriceText);
            productViewHolder.title3.getPaint().setAntiAlias(true);
            // 17 is STRIKE_THRU_TEXT_FLAG (16) together with ANTI_ALIAS_FLAG (1), and it replaces
            // the flags set on the line above.
            productViewHolder.title3.getPaint().setFlags(17);
            productViewHolder.title3.setVisibility(0);
        } else {
            productViewHolder.title3.setVisibility(4);
        }
    }

    /**
     * Shows the tag text on a rounded badge, and makes the badge open the year-sale popup when a
     * popup image URL is present. An empty tag removes the badge from the layout with GONE.
     */
    private void showLine4(ProductViewHolder productViewHolder, int i, ProductInfo productInfo) {
        if (!StringUtils2.isEmpty(productInfo.tagText)) {
            productViewHolder.title4.setVisibility(0);
            productViewHolder.title4.setTextColor(-1294);
            if ("4".equals(productInfo.vipType)) {
                DrawableUtils.setRoundBackground(productViewHolder.title4, PayConfig.getInstance().getThemeColor("color_0xffb28065_0xffac796a"), 2, 2, 2, 2);
            } else {
                DrawableUtils.setRoundBackground(productViewHolder.title4, PayConfig.getInstance().getThemeColor("color_0xffe4b670_0xff7b5319"), 2, 2, 2, 2);
            }
            productViewHolder.title4.setText(productInfo.tagText);
            // When there is no popup image URL, any listener from an earlier bind of this holder
            // is cleared, and a tap on the tag goes to the card.
            if (!StringUtils2.isEmpty(productInfo.tagPopImageUrl)) {
                productViewHolder.title4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The popup captures the position i and the product from this bind. Its
                        // confirm button passes them back through the callback.
                        VipMixProductAdapter.this.showYearSalePop(view, productInfo, i);
                        CashierStats.onYearSaleTagClick(productInfo.productCode, productInfo.vipType);
                    }
                });
            } else {
                productViewHolder.title4.setOnClickListener(null);
                productViewHolder.title4.setClickable(false);
            }
            // The show statistic is recorded on every bind that shows a tag, including partial
            // binds.
            CashierStats.onYearSaleTagShow(productInfo.productCode, productInfo.vipType);
            return;
        }
        productViewHolder.title4.setVisibility(8);
    }

    /**
     * Shows the membership-type row with its name, its icon and an optional jump. The row listener
     * is cleared first, so a recycled holder never keeps the jump of another product.
     */
    private void showMixLine1(ProductViewHolder productViewHolder, int i, ProductInfo productInfo) {
        productViewHolder.viptypeLine.setVisibility(0);
        productViewHolder.viptypeLine.setOnClickListener(null);
        productViewHolder.viptypeLine.setClickable(false);
        if (!StringUtils2.isEmpty(productInfo.vipTypeName)) {
            productViewHolder.viptypeName.setVisibility(0);
            productViewHolder.viptypeName.setText(productInfo.vipTypeName);
            if (i == getSelectPostion()) {
                if ("4".equals(productInfo.vipType)) {
                    productViewHolder.viptypeName.setTextColor(PayConfig.getInstance().getThemeColor("color_0xff6f392c_0xff6f392c"));
                } else {
                    productViewHolder.viptypeName.setTextColor(PayConfig.getInstance().getThemeColor("color_0xffbb8b51_0xff68400b"));
                }
            } else if ("4".equals(productInfo.vipType)) {
                productViewHolder.viptypeName.setTextColor(PayConfig.getInstance().getThemeColor("color_0xff6f392c_0xffc88470"));
            } else {
                productViewHolder.viptypeName.setTextColor(PayConfig.getInstance().getThemeColor("color_0xffbb8b51_0xffe8bc7a"));
            }
            // The icon file name combines the selection state, the vipType and the theme. A
            // selected vipType "4" card in dark mode, for example, asks for
            // icon_select_4_dark.png.
            String selectState = getSelectPostion() == i ? "select" : "unselect";
            String theme = ThemeHelper.isDarkMode(this.mContext) ? "dark" : "light";
            String iconUrl = "http://images.example/common/fix/newpay_product_icon/icon_" + selectState + "_" + productInfo.vipType + "_" + theme + ".png";
            // The URL is stored as the view tag just before loadImage, which is given only the
            // view.
            productViewHolder.viptypeIcon.setTag(iconUrl);
            productViewHolder.viptypeIcon.setVisibility(0);
            ImageLoaderHelper.loadImage(productViewHolder.viptypeIcon);
            if (!StringUtils2.isEmpty(productInfo.vipTypeJumpUrl)) {
                productViewHolder.viptypeLine.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        JumpParams jumpParams = new JumpParams();
                        jumpParams.type = productInfo.vipTypeJumpType;
                        jumpParams.url = productInfo.vipTypeJumpUrl;
                        // Both this jump and the one in showMixLine2 pass 8 as the launch source
                        // together with the product's jump type and URL.
                        JumpLauncher.launch(VipMixProductAdapter.this.mContext, 8, jumpParams);
                        CashierStats.onVipTypeClick(productInfo.vipType);
                    }
                });
            }
        }
        // The divider is shown even when the name is empty, so only the name, icon and click
        // depend on vipTypeName.
        productViewHolder.mixDivider.setVisibility(0);
        productViewHolder.mixDivider.setBackgroundColor(PayConfig.getInstance().getThemeColor("color_0x4ce7c58e_0x0fffffff"));
    }

    /**
     * Shows the membership subtitle at 80% alpha. When a jump URL exists, it adds a right arrow
     * and a click that opens the same jump as the type row.
     */
    private void showMixLine2(ProductViewHolder productViewHolder, int i, ProductInfo productInfo) {
        int drawableId;
        productViewHolder.vipSubtitle.setVisibility(0);
        productViewHolder.vipSubtitle.setText(productInfo.vipSubtitle);
        productViewHolder.vipSubtitle.setAlpha(0.8f);
        if (i == getSelectPostion()) {
            if ("4".equals(productInfo.vipType)) {
                productViewHolder.vipSubtitle.setTextColor(PayConfig.getInstance().getThemeColor("color_0xff6f392c_0xff6f392c"));
            } else {
                productViewHolder.vipSubtitle.setTextColor(PayConfig.getInstance().getThemeColor("color_0xffbb8b51_0xff68400b"));
            }
        } else if ("4".equals(productInfo.vipType)) {
            productViewHolder.vipSubtitle.setTextColor(PayConfig.getInstance().getThemeColor("color_0xff6f392c_0xffc88470"));
        } else {
            productViewHolder.vipSubtitle.setTextColor(PayConfig.getInstance().getThemeColor("color_0xffbb8b51_0xffe8bc7a"));
        }
        if (!StringUtils2.isEmpty(productInfo.vipTypeJumpUrl)) {
            if ("4".equals(productInfo.vipType)) {
                drawableId = R.drawable.p_right_arrow_vip_6_light;
            } else {
                drawableId = PayConfig.getInstance().getThemeDrawableId("pic_right_arrow_vip_2");
            }
            // setCompoundDrawables draws a drawable within its own bounds, so the bounds are set
            // to its minimum size first.
            Drawable drawable = this.mContext.getResources().getDrawable(drawableId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            productViewHolder.vipSubtitle.setCompoundDrawables(null, null, drawable, null);
            productViewHolder.vipSubtitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JumpParams jumpParams = new JumpParams();
                    jumpParams.type = productInfo.vipTypeJumpType;
                    jumpParams.url = productInfo.vipTypeJumpUrl;
                    JumpLauncher.launch(VipMixProductAdapter.this.mContext, 8, jumpParams);
                    CashierStats.onVipTypeClick(productInfo.vipType);
                }
            });
        } else {
            // Without a jump URL, the arrow and listener left by an earlier bind are removed.
            productViewHolder.vipSubtitle.setCompoundDrawables(null, null, null, null);
            productViewHolder.vipSubtitle.setOnClickListener(null);
            productViewHolder.vipSubtitle.setClickable(false);
        }
    }

    /**
     * Shows the promotion badge with configured text and gradient colours, with 4dp corners on the
     * second and fourth corner arguments. An empty promotion hides it with INVISIBLE, so the card
     * layout does not move.
     */
    private void showTop(ProductViewHolder productViewHolder, ProductInfo productInfo, int i) {
        if (!StringUtils2.isEmpty(productInfo.promotion)) {
            productViewHolder.title5.setText(productInfo.promotion);
            productViewHolder.title5.setVisibility(0);
            productViewHolder.title5.setTextColor(PayConfig.getInstance().getColor("product_promotion_text_color"));
            DrawableUtils.setGradientBackground(productViewHolder.title5, PayConfig.getInstance().getColor("product_promotion_back_color_1"), PayConfig.getInstance().getColor("product_promotion_back_color_2"), StringUtils2.dipToPx(this.mContext, 0.0f), StringUtils2.dipToPx(this.mContext, 4.0f), StringUtils2.dipToPx(this.mContext, 0.0f), StringUtils2.dipToPx(this.mContext, 4.0f));
            return;
        }
        productViewHolder.title5.setVisibility(4);
    }

    /**
     * Builds a full-screen focusable popup for the year-sale offer, but shows it only after its
     * background image loads. A failed load is only logged, so the user sees nothing.
     */
    private void showYearSalePop(final View view, final ProductInfo productInfo, final int i) {
        Context context = this.mContext;
        if (context == null) {
            return;
        }
        View inflate = LayoutInflater.from(context).inflate(R.layout.p_vip_year_sale_pop, (ViewGroup) null);
        if (inflate == null) {
            return;
        }
        // -1 is MATCH_PARENT for both width and height, and true makes the popup focusable.
        final PopupWindow popupWindow = new PopupWindow(inflate, -1, -1, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        ImageView imageView = (ImageView) inflate.findViewById(R.id.pop_bg);
        TextView textView = (TextView) inflate.findViewById(R.id.year_btn);
        textView.setText(this.mContext.getString(R.string.p_vip_autorenew_panel_btn));
        ImageView imageView2 = (ImageView) inflate.findViewById(R.id.year_close);
        imageView.setTag(productInfo.tagPopImageUrl);
        // the popup is shown only after its background image has loaded
        ImageLoaderHelper.loadImageWithCallback(imageView, new AbstractImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(int i) {
                PayLogger.error("VipProductAdapter", "图片加载失败：errorCode=" + i);
            }

            @Override
            public void onSuccessResponse(Bitmap bitmap, String str) {
                if (view == null) {
                    PayLogger.error("VipProductAdapter", "pview==null!!");
                    return;
                }
                // Gravity 0 and offset 0,0 place the popup at the top-left of the window that
                // holds the tapped tag.
                popupWindow.showAtLocation(view, 0, 0, 0);
                CashierStats.onYearSalePopShow(productInfo.productCode, productInfo.vipType);
            }
        }, true);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirmation reaches the callback only if a callback is set and the captured
                // position is still inside the current list. The popup closes in every case.
                if (!(VipMixProductAdapter.this.mProductCallback == null || productInfo == null)) {
                    if (i >= 0 && i < VipMixProductAdapter.this.mProductList.size()) {
                        VipMixProductAdapter.this.mProductCallback.onYearSaleConfirm(productInfo, i);
                    }
                }
                popupWindow.dismiss();
                CashierStats.onYearSalePopClick(productInfo.productCode, productInfo.vipType);
            }
        });
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Returns null for any index outside 0 to getItemCount() - 1 instead of throwing.
     */
    @Nullable
    public ProductInfo getItem(int i) {
        if (i < 0 || i >= getItemCount()) {
            return null;
        }
        return this.mProductList.get(i);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no cards.
        List<ProductInfo> list = this.mProductList;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public int getSelectPostion() {
        return this.selectPostion;
    }

    /**
     * Only swaps the list reference. Cards change only after the caller triggers a notify, and
     * selectPostion is not checked against the new size.
     */
    public void setData(List<ProductInfo> list) {
        this.mProductList = list;
    }

    public void setOnProductCallback(VipProductAdapter.ProductCallback productCallback) {
        this.mProductCallback = productCallback;
    }

    /**
     * Sets the highlight without a bounds check or a refresh. Cards are recoloured only on their
     * next bind.
     */
    public void setSelectPosition(int i) {
        this.selectPostion = i;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ProductViewHolder(LayoutInflater.from(this.mContext).inflate(R.layout.p_vip_mix_product_unit, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ProductViewHolder productViewHolder, final int i) {
        final ProductInfo item = getItem(i);
        showBack(productViewHolder, item, i);
        showTop(productViewHolder, item, i);
        showLine1(productViewHolder, item, i);
        showLine2(productViewHolder, item, i);
        showLine3(productViewHolder, item, i);
        showLine4(productViewHolder, i, item);
        showMixLine1(productViewHolder, i, item);
        showMixLine2(productViewHolder, i, item);
        productViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the card that is already selected does nothing. Otherwise the new
                // position is stored before the callback runs, so the callback sees it through
                // getSelectPostion. Then every card is rebound so the old highlight clears.
                if (VipMixProductAdapter.this.selectPostion != i) {
                    VipMixProductAdapter.this.selectPostion = i;
                    VipMixProductAdapter.this.mProductCallback.onProductSelected(item, i);
                    VipMixProductAdapter.this.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(ProductViewHolder productViewHolder, int i, List<Object> list) {
        // An empty payload list means a full bind. Any payload refreshes only the price, the unit
        // or original price and the tag, and leaves the backgrounds, the title and the type rows
        // as they were.
        if (list.isEmpty()) {
            onBindViewHolder(productViewHolder, i);
            return;
        }
        // partial update: refresh only the price related lines
        ProductInfo item = getItem(i);
        showLine2(productViewHolder, item, i);
        showLine3(productViewHolder, item, i);
        showLine4(productViewHolder, i, item);
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the adapter position, so it changes whenever items move.
        return (long) i;
    }

    /**
     * Holds the card's views, looked up once when the holder is created, so later binds only
     * update their content.
     */
    static class ProductViewHolder extends RecyclerView.ViewHolder {
        LinearLayout productBack;
        LinearLayout productInsideBack;
        private TextView title1;
        private TextView title2;
        private TextView title3;
        private TextView title4;
        private TextView title5;
        private View viptypeLine;
        private ImageView viptypeIcon;
        private TextView viptypeName;
        private TextView vipSubtitle;
        private View mixDivider;

        ProductViewHolder(View view) {
            super(view);
            // The item background takes the page colour from the theme when the holder is created,
            // not on each bind.
            view.setBackgroundColor(PayConfig.getInstance().getThemeColor("color_vip_page_back"));
            this.productBack = (LinearLayout) view.findViewById(R.id.product_back);
            this.productInsideBack = (LinearLayout) view.findViewById(R.id.product_inside_back);
            this.title1 = (TextView) view.findViewById(R.id.product_title1);
            this.title2 = (TextView) view.findViewById(R.id.product_title2);
            this.title3 = (TextView) view.findViewById(R.id.product_title3);
            this.title4 = (TextView) view.findViewById(R.id.product_title4);
            this.title5 = (TextView) view.findViewById(R.id.product_title5);
            this.viptypeLine = view.findViewById(R.id.product_viptype_line);
            this.viptypeIcon = (ImageView) view.findViewById(R.id.product_viptype_icon);
            this.viptypeName = (TextView) view.findViewById(R.id.product_viptypename);
            this.vipSubtitle = (TextView) view.findViewById(R.id.product_vip_subtitle);
            this.mixDivider = view.findViewById(R.id.product_mix_divider);
        }
    }
}
