/*
 * Builds the product cards of one horizontal row, one card per ProductInfo, and sends card taps
 * back to the caller together with the row's pid and auto-open flag. onBindViewHolder runs a fixed
 * sequence of helpers. setBack sizes the card and stores its width in mProductWidth, and showPrice
 * and showPromotion then read that width to shrink the price text and cap the promotion label. The
 * remaining helpers colour each text view according to whether the product is selected, and the
 * card's click handler forwards to whatever listener is set at the moment of the tap.
 */
package com.iqiyi.vipcashier.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.util.BackgroundUtils;
import com.iqiyi.basepay.util.PayConfig;
import com.iqiyi.basepay.util.PriceFormatter;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.basepay.api.util.PayThemeUtils;
import com.iqiyi.basepay.view.PDashedLine;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.model.ProductInfo;

import java.util.List;

public class VipFloatOneProductAdapter extends RecyclerView.Adapter<VipFloatOneProductAdapter.ProductViewHolder> {

    private Context mContext;
    private List<ProductInfo> mixList;
    /**
     * Neither the pid nor the auto-open flag affects layout; both are only handed to the click
     * listener.
     */
    private String mpid;
    private boolean misautoopen;
    /**
     * Card width in pixels, written by setBack on every bind and read later in the same bind;
     * stays 0 until a card's layout params have been seen.
     */
    private int mProductWidth;
    private OnProductClickListener mlistner;

    public VipFloatOneProductAdapter(Context context, List<ProductInfo> list, String pid, boolean isautoopen){
        this.mContext = context;
        this.mixList = list;
        this.mpid = pid;
        this.misautoopen = isautoopen;
    }

    /**
     * Returns null for any position outside 0..getItemCount()-1 instead of throwing.
     */
    @Nullable
    public ProductInfo getItem(int position) {
        if (position >= 0 && position < getItemCount()) {
            return mixList.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the row shows no cards.
        return mixList != null ? mixList.size() : 0;
    }

    /**
     * Sizes and paints the outer card, then picks the inner background from the selection state;
     * it must run before showPrice and showPromotion because it sets mProductWidth.
     */
    private void setBack(ProductViewHolder viewHolder, int position, ProductInfo data){
        RelativeLayout.LayoutParams blp = (RelativeLayout.LayoutParams) viewHolder.productBack.getLayoutParams();

        int strockwidth = StringUtils2.dip2px(mContext, 2.0f);
        int backmargin = StringUtils2.dip2px(mContext, 5.0f);
        int backpaddingleft = StringUtils2.dip2px(mContext, 5.0f);
        int backpaddingright = StringUtils2.dip2px(mContext, 5.0f);
        int backpaddingbottom = backmargin;
        // Content height of 89dp; the card adds a 5dp shadow margin above and below it, for 99dp
        // in total.
        int contentheight = StringUtils2.dip2px(mContext, 89.0f);
        float round = 4.0f;
        int backround = StringUtils2.dip2px(mContext, round);

        if(blp != null){
            int screenwidth = StringUtils2.getScreenWidth(mContext);
            int realwidth = screenwidth - StringUtils2.dip2px(mContext, 10.0f);

            int itemcount = getItemCount();
            // Four or more products split the screen width minus 10dp into quarters, otherwise
            // into thirds; for example, a 1080 px screen at density 3 gives 1050 px, so 262 px per
            // card with four items and 350 px with three.
            if(itemcount >= 4){
                blp.width = realwidth / 4;
            } else {
                blp.width = realwidth / 3;
            }
            // Shared with showPrice and showPromotion for the card currently being bound.
            mProductWidth = blp.width;

            blp.height = contentheight + 2 * backmargin;

            viewHolder.productBack.setLayoutParams(blp);
        }

        viewHolder.productBack.setGravity(Gravity.CENTER);

        viewHolder.productBack.setPadding(backpaddingleft, 0, backpaddingright, backpaddingbottom);

        // White fill with a 4dp corner radius and a translucent black shadow built from the 2dp
        // and 5dp values, rebuilt on every bind.
        com.iqiyi.basepay.view.ShadowDrawable normalState = new com.iqiyi.basepay.view.ShadowDrawable();
        normalState.setShape(0);
        normalState.setBgColor(Color.parseColor("#ffffffff"), Color.parseColor("#ffffffff"), backround);
        normalState.setShadow(Color.parseColor("#20000000"), strockwidth, backmargin);
        normalState.build();

        ViewCompat.setBackground(viewHolder.productBack, normalState);

        viewHolder.productBack.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Selected cards get either a gradient or a thin stroked background depending on the theme
        // style; unselected cards get a plain rounded background from the colour config.
        if(data.selected){
            if (PayThemeUtils.isGradientStyle(mContext)) {
                BackgroundUtils.setCornerGradientBackground(viewHolder.productInsideBack, 0xfffdefd8, 0xffdab27e, 2, 2, 2, 2);
            } else {
                BackgroundUtils.setStrokeBackground(viewHolder.productInsideBack, StringUtils2.dip2px(mContext, 0.5f), 0xffd09b7e, 0xfffbf7f5, 2, 2, 2, 2);
            }
        }else{
            BackgroundUtils.setRoundBackground(viewHolder.productInsideBack, PayConfig.getInstance().getColor("color_0xffffffff_0x0affffff"), 2, 2, 2, 2);
        }
    }

    private void showTitle(ProductViewHolder viewHolder, int position, ProductInfo data){
        viewHolder.productTitle.setText(data.title);

        // Selected titles use a fixed brown, unselected ones a colour taken from PayConfig.
        if(data.selected){
            viewHolder.productTitle.setTextColor(0xff763c1c);
        }else{
            int unselect_title_color = PayConfig.getInstance().getColor("color_0xff222222_0xdbffffff");
            viewHolder.productTitle.setTextColor(unselect_title_color);
        }

        int dash_color = PayConfig.getInstance().getColor("color_0xffe7e7e7_0x1effffff");
        viewHolder.productDash.setDashColor(dash_color);
    }

    /**
     * The price string is the currency symbol followed by the formatted price, so the text is
     * never empty as long as the symbol is non-empty.
     */
    private void showPrice(ProductViewHolder viewHolder, int position, ProductInfo data){
        String productprice = PriceFormatter.getCurrencySymbol(mContext, data.currency) + PriceFormatter.formatPrice(data.price);
        if(!StringUtils2.isEmpty(productprice)){
            // The custom font is loaded from assets again on each bind.
            Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/p_impact_custom.ttf");
            if (typeFace != null) {
                viewHolder.productPrice.setTypeface(typeFace);
            }

            if(data.selected){
                viewHolder.productPrice.setTextColor(0xff763c1c);
            }else{
                viewHolder.productPrice.setTextColor(PayConfig.getInstance().getColor("color_0xffa57459_0xff936456"));
            }

            SpannableStringBuilder builder = new SpannableStringBuilder(productprice);

            int currencysize = 14;
            int pricestrsize = 26;

            // The first character, which is taken to be the currency symbol, is drawn at 14sp and
            // everything after it at 26sp.
            builder.setSpan(new AbsoluteSizeSpan(currencysize, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(pricestrsize, true), 1, productprice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.productPrice.setText(builder);

            // Measuring with UNSPECIFIED specs gives the text's natural width, independent of the
            // card width.
            int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

            viewHolder.productPrice.measure(width, height);

            // shrink the price text while it nearly fills the item width
            for(int i = 0; i <= 5; i++) {
                if(mProductWidth <= 0 || viewHolder.productPrice.getMeasuredWidth() <= 0) {
                    break;
                }
                // A gap of at most 10 px counts as nearly full; for example, a 262 px card and a
                // 255 px price leave 7 px, so the digits are set smaller.
                int offsetWidth = mProductWidth - viewHolder.productPrice.getMeasuredWidth();
                if(offsetWidth <= 10){
                    currencysize = 14;
                    // Pass i sets 24 - 2i sp, so passes 0 to 5 step the digits through 24, 22, 20,
                    // 18, 16 and 14 while the currency symbol stays at 14sp.
                    pricestrsize = 24 - i * 2;
                    builder.setSpan(new AbsoluteSizeSpan(currencysize, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new AbsoluteSizeSpan(pricestrsize, true), 1, productprice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.productPrice.setText(builder);
                    continue;
                }
                break;
            }
        }
    }

    /**
     * Fills the small line under the price, either with a struck-through original price or with a
     * per-unit price.
     */
    private void showDiscount(ProductViewHolder viewHolder, int position, ProductInfo data){
        // Clearing the paint flags first stops a recycled view from keeping the strike-through
        // from an earlier product; this also clears anti-aliasing, which both visible branches
        // switch back on.
        viewHolder.productDiscount.getPaint().setFlags(0);
        boolean isnewproduct = false;
        if(data.productType == 1){
            if("3".equals(data.subType)){
                isnewproduct = true;
            }
        }
        boolean isvoucher = false;
        if(data.productType == 2){
            isvoucher = true;
        }

        if(data.selected){
            viewHolder.productDiscount.setTextColor(PayConfig.getInstance().getColor("color_0xffb5b5b5_0xb2131f30"));
        }else{
            int unselect_discount_color = PayConfig.getInstance().getColor("color_0xffb5b5b5_0x75ffffff");
            viewHolder.productDiscount.setTextColor(unselect_discount_color);
        }

        // New products (productType 1 with subType "3") and vouchers (productType 2) show the
        // original price; every other product shows the per-unit price.
        if(isnewproduct || isvoucher){
            //diff
            int defferprice = data.originalPrice - data.price;
            // The original price appears only when it exceeds the sale price; for example, 3000
            // against 1500 shows the struck-through 3000 formatted with its currency symbol.
            if(defferprice > 0){
                String diffstr = PriceFormatter.getCurrencySymbol(mContext, data.currency) + PriceFormatter.formatPrice(data.originalPrice);

                viewHolder.productDiscount.setText(diffstr);

                viewHolder.productDiscount.getPaint().setAntiAlias(true);
                viewHolder.productDiscount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                viewHolder.productDiscount.setVisibility(View.VISIBLE);
            }else{
                viewHolder.productDiscount.setVisibility(View.INVISIBLE);
            }
        }else{
            //more buy
            int parity = data.extraAmount;
            // extraAmount is added only for productType 3; for other types the unit count is just
            // amount.
            if(data.productType != 3){
                parity = 0;
            }
            parity = parity + data.amount;

            if(parity > 1){
                // price is divided by 100 and then by the unit count; for example, a type 3
                // product with price 25800, amount 12 and extraAmount 1 gives 258 / 13 ≈ 19.85 per
                // unit.
                float calculate = (float) (data.price / 100.0d / parity);

                boolean isneedfilter = false;
                // Per-unit values below 0.1 are hidden rather than shown.
                if(calculate < 0.1d){
                    isneedfilter = true;
                }

                if(isneedfilter){
                    viewHolder.productDiscount.setVisibility(View.INVISIBLE);
                } else {
                    String discountstr = mContext.getString(R.string.p_vip_product_title2) + PriceFormatter.getCurrencySymbol(mContext, data.currency) + PriceFormatter.formatDecimal(calculate) + mContext.getString(R.string.p_vip_product_title3);
                    viewHolder.productDiscount.setText(discountstr);
                    viewHolder.productDiscount.getPaint().setAntiAlias(true);
                    viewHolder.productDiscount.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.productDiscount.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * When marketText is empty, the view's visibility, text and colour are left as they were.
     */
    private void showMarket(ProductViewHolder viewHolder, int position, ProductInfo data){
        //market
        if(!StringUtils2.isEmpty(data.marketText)) {
            viewHolder.productMarket.setVisibility(View.VISIBLE);
            viewHolder.productMarket.setText(data.marketText);

            if(data.selected){
                viewHolder.productMarket.setTextColor(PayConfig.getInstance().getColor("color_0xff999999_0xb2131f30"));
            }else{
                int unselect_market_color = PayConfig.getInstance().getColor("color_0xff999999_0x75ffffff");
                viewHolder.productMarket.setTextColor(unselect_market_color);
            }
        }
    }

    /**
     * The promotion badge takes its text and gradient colours from the theme config.
     */
    private void showPromotion(ProductViewHolder viewHolder, int position, ProductInfo data){
        if(!StringUtils2.isEmpty(data.promotion)){
            viewHolder.productPromotion.setText(data.promotion);
            viewHolder.productPromotion.setVisibility(View.VISIBLE);

            int promotion_text_color = PayConfig.getInstance().getThemeColor("product_promotion_text_color");
            viewHolder.productPromotion.setTextColor(promotion_text_color);

            int promotion_back_color1 = PayConfig.getInstance().getThemeColor("product_promotion_back_color_1");
            int promotion_back_color2 = PayConfig.getInstance().getThemeColor("product_promotion_back_color_2");

            int lefttoppad = StringUtils2.dip2px(mContext, 0.0f);
            int rightbottompad = StringUtils2.dip2px(mContext, 4.0f);
            BackgroundUtils.setGradientBackground(viewHolder.productPromotion, promotion_back_color1, promotion_back_color2, lefttoppad, rightbottompad, lefttoppad, rightbottompad);

            // The badge may use at most 80% of the card width; for example, a 262 px card allows
            // 209 px.
            viewHolder.productPromotion.setMaxWidth(mProductWidth * 8 / 10);
        } else {
            viewHolder.productPromotion.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The click handler captures this product; the listener field is read only at click time, so a
     * listener set after binding still receives taps.
     */
    private void setListner(ProductViewHolder viewHolder, int position, final ProductInfo data){
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mlistner != null){
                    mlistner.onProductClick(misautoopen, data, mpid);
                }
            }
        });
    }

    public void setOnMixOneProductChange(OnProductClickListener listener){
        this.mlistner = listener;
    }

    @Override
    @NonNull
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false leaves attaching the view to RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.p_vip_float_product_unit, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, int position) {
        // The order matters: setBack must come before showPrice and showPromotion, which read the
        // card width it stores.
        ProductInfo unit = getItem(position);

        //back
        setBack(holder, position, unit);

        //title
        showTitle(holder, position, unit);

        //price
        showPrice(holder, position, unit);

        //discount
        showDiscount(holder, position, unit);

        //market
        showMarket(holder, position, unit);

        //promotion
        showPromotion(holder, position, unit);

        //listener
        setListner(holder, position, unit);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply positions, so an id names a slot rather than a particular product.
        return position;
    }

    /**
     * Looks up the card's views once from p_vip_float_product_unit, so binding does no further
     * view searches.
     */
    static class ProductViewHolder extends RecyclerView.ViewHolder{

        private LinearLayout productBack;
        private LinearLayout productInsideBack;
        private TextView productTitle;
        private TextView productPrice;
        private TextView productDiscount;
        private TextView productMarket;
        private TextView productPromotion;
        private PDashedLine productDash;


        ProductViewHolder(View view){
            super(view);
            productBack = view.findViewById(R.id.product_back);
            productInsideBack = view.findViewById(R.id.product_inside_back);
            productTitle = view.findViewById(R.id.product_title);
            productPrice = view.findViewById(R.id.product_price);
            productDiscount = view.findViewById(R.id.product_discount);
            productMarket = view.findViewById(R.id.product_market);
            productPromotion = view.findViewById(R.id.product_promotion);
            productDash = view.findViewById(R.id.product_dash);
        }
    }

    /**
     * Receives the tapped product together with the row's auto-open flag and pid.
     */
    public interface OnProductClickListener {     //接口
        public void onProductClick(boolean isautoopen, ProductInfo productinfo, String pid);
    }

}
