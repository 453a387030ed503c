/*
 * Renders up to two recommended products as cards inside the holder's LinearLayout. bindData
 * clears the old cards, fixes the column count from the list size and calls bindProduct for each
 * product. bindProduct inflates a single- or double-width unit and fills its images, titles, split
 * price and button, then applyCardStyle sizes the card and gives it a shadowed background. The
 * productColumns field carries the layout choice between these calls, so it must be set before any
 * card is bound. Each card sends a show pingback, and its button calls handleAction and sends a
 * click pingback.
 */
package com.iqiyi.vipcashier.autorenew.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.SkinUtils;
import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.basepay.view.ShadowDrawable;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.pingback.ClickPingback.AutoRenewPingback;
import com.iqiyi.vipcashier.adapter.AutoRenewAdapter;
import com.iqiyi.vipcashier.autorenew.model.AutoRenewData;

import java.util.List;
import java.util.regex.Pattern;

public class ProductViewHolder extends AutoRenewAdapter.BaseViewHolder {
    /**
     * Set by bindData to 1 or 2 and read by bindProduct and applyCardStyle to pick the unit layout
     * and card size; an empty list leaves the last value in place but binds nothing.
     */
    private int productColumns = 1;

    public ProductViewHolder(View rootView, Context context, AutoRenewAdapter.RenewCallback callback) {
        super(rootView, context, callback);
    }


    @Override
    public void bindData(int pos, final AutoRenewData bean) {
        ((LinearLayout) itemView).removeAllViews();
        List<AutoRenewData.ProductRecommendInfo> productRecommendInfoList = bean.productRecommendInfoList;
        if (productRecommendInfoList != null && productRecommendInfoList.size() > 0) {
            productColumns = bean.productRecommendInfoList.size();
            // A list of 3 still gives productColumns 2: cards 0 and 1 are bound and the third is
            // never shown.
            if (productColumns > 2) {
                productColumns = 2;
            }
            //第一个产品
            final AutoRenewData.ProductRecommendInfo info = bean.productRecommendInfoList.get(0);
            bindProduct(info, 0);

            //第二个产品
            if (bean.productRecommendInfoList.size() > 1) {
                final AutoRenewData.ProductRecommendInfo info1 = bean.productRecommendInfoList.get(1);
                bindProduct(info1, 1);
            }
        }
    }

    /**
     * The card is inflated with a null parent and then added to itemView, which gives it
     * LinearLayout params; applyCardStyle casts to that type, so it has to run after addView. A
     * null info returns before anything is added, so that slot stays empty.
     */
    private void bindProduct(final AutoRenewData.ProductRecommendInfo info, int position) {
        if (info == null) {
            return;
        }

        View productView;
        if (productColumns == 1) {
            productView = View.inflate(context, R.layout.p_auto_renew_product_single_unit, null);
            ((LinearLayout) itemView).addView(productView);
        } else {
            productView = View.inflate(context, R.layout.p_auto_renew_product_double_unit, null);
            ((LinearLayout) itemView).addView(productView);
        }

        final ImageView titleImg1 = productView.findViewById(R.id.title_backimg);
        final ImageView titleImg2 = productView.findViewById(R.id.title_backimg2);
        final ImageView giftIcon = productView.findViewById(R.id.fir_icon);
        final TextView title1 = productView.findViewById(R.id.fir_title);
        final TextView title2 = productView.findViewById(R.id.sec_title);
        final TextView priceTitle1 = productView.findViewById(R.id.price_title1);
        final TextView priceTitle2 = productView.findViewById(R.id.price_title2);
        final TextView priceTitle3 = productView.findViewById(R.id.price_title3);
        final TextView oriPriceTitle = productView.findViewById(R.id.oriprice_title);
        final TextView openBtn = productView.findViewById(R.id.open_btn);

        String buttonTag = "";

        // Each layout pairs with its own fixed title picture; the address is set as the view tag
        // just before ImageLoader.loadImage is called on the view.
        if (productColumns == 1) {
            titleImg2.setTag("https://pic2.iqiyipic.com/rms/resource/image/20201110/c33807f270c4414f91bed5c5f7be0ec3.png");
        } else {
            titleImg2.setTag("https://pic2.iqiyipic.com/rms/resource/image/20201026/2c5c2aba350f47d6b35547691ab050d3.png");
        }
        ImageLoader.loadImage(titleImg2);
        SkinUtils.setImageUrl(titleImg1, info.productIcon, info.darkProductIcon);

        //产品icon
        giftIcon.setTag(info.productName);
        ImageLoader.loadImage(giftIcon);

        title1.setText(info.productId);//产品名称
        // buttonTag is "4" for diamond and upgradediamond products and "1" for all others; it goes
        // to the show pingback and, through the button's tag, to the click pingback.
        if ("diamond".equals(info.vipType) || "upgradediamond".equals(info.vipType)) {
            //钻石版
            title1.setTextColor(Color.parseColor("#2C0B83"));
            buttonTag = "4";
        } else {
            //普通会员
            title1.setTextColor(Color.parseColor("#582F1D"));
            buttonTag = "1";
        }

        title2.setText(info.productDesc);//产品内容
        SkinUtils.setTextColor(title2, Color.parseColor("#A6722A"), Color.parseColor("#C08B42"));

        if (!CommonUtils.isEmpty(info.price)) {
            // Splits the price text around the original-price substring so that part gets its own
            // view and font; for price "$15/mo" and originalPrice "15" the views read "$", "15"
            // and "/mo". If originalPrice is empty or not inside price, the whole price goes into
            // the first view.
            if (!CommonUtils.isEmpty(info.originalPrice) && info.price.contains(info.originalPrice)) {
                //当前价格
                priceTitle2.setText(info.originalPrice);
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/p_impact_custom.ttf");
                if (typeface != null) {
                    priceTitle2.setTypeface(typeface);
                }

                //价格前后的文字
                String[]  strArray = info.price.split(Pattern.quote(info.originalPrice));
                if (strArray.length > 0) {
                    priceTitle1.setText(strArray[0]);
                }
                if (strArray.length > 1) {
                    priceTitle3.setText(strArray[1]);
                }
            } else {
                //当前价格
                priceTitle1.setText(info.price);
            }
            SkinUtils.setTextColor(priceTitle2, Color.parseColor("#A6722A"), Color.parseColor("#C08B42"));
            SkinUtils.setTextColor(priceTitle1, Color.parseColor("#040F27"), Color.parseColor("#DFE3EB"));
            SkinUtils.setTextColor(priceTitle3, Color.parseColor("#040F27"), Color.parseColor("#DFE3EB"));
        }

        //原价
        oriPriceTitle.setText(info.buttonText);
        oriPriceTitle.getPaint().setAntiAlias(true);
        // setFlags replaces the paint's flags, so the text ends up with strike-through plus
        // anti-aliasing.
        oriPriceTitle.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG |Paint. ANTI_ALIAS_FLAG);
        SkinUtils.setTextColor(oriPriceTitle, 0x75a6722a, 0x75c08b42);

        //开通按钮
        openBtn.setText(info.buttonUrl);
        openBtn.setTextColor(0xff663c00);
        openBtn.setTag(buttonTag);

        SkinUtils.setGradientBackground(openBtn, 0xfff8e0c1, 0xffe6b773, 0xfff3cf9d, 0xffcd9e5a, 4);
        // At click time the vip-type code is read back from the button tag for the pingback, after
        // handleAction receives the product's fields.
        openBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = String.valueOf(v.getTag());
                handleAction(info.tag, info.promotionText, info.subtitle, info.linkType, info.vipType, info.interfaceCode, info.iconUrl, info.extraInfo, info.trackId, info.source);
                AutoRenewPingback.sendProductClick(info.interfaceCode, info.iconUrl, info.extraInfo, tag);
            }
        });

        applyCardStyle(productView, position);    //设置产品支持外壳样式

        AutoRenewPingback.sendProductShow(info.interfaceCode, info.iconUrl, info.extraInfo, buttonTag);
    }


    /**
     * A single card fills the width and is 136dp high; a double card is 206dp high and half of the
     * screen width less 14dp, e.g. (1080 - 42) / 2 = 519 px at density 3. Both heights add twice
     * the 5dp shadow padding.
     */
    private void applyCardStyle(View rootView, int position) {
        //阴影的内边距
        int shadowPadding = CommonUtils.dipToPx(context, 5f);
        //其他内边距
        int startPadding = CommonUtils.dipToPx(context, 5f);
        int endPadding = CommonUtils.dipToPx(context, 5f);
        int topPadding = CommonUtils.dipToPx(context, 5f);

        //卡片圆角
        int corner = CommonUtils.dipToPx(context, 4f);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rootView.getLayoutParams();
        if (productColumns == 1) {
            layoutParams.height = CommonUtils.dipToPx(context, 136f) + shadowPadding * 2;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.leftMargin = CommonUtils.dipToPx(context, 7f);
            layoutParams.rightMargin = CommonUtils.dipToPx(context, 7f);
        } else {
            layoutParams.height = CommonUtils.dipToPx(context, 206f) + shadowPadding * 2;
            layoutParams.width = (CommonUtils.getScreenWidth(context) - CommonUtils.dipToPx(context, 14f))/2;
            // Only the outer side of each half-width card gets the 7dp margin, left for the first
            // and right for the second, matching the single card's insets.
            if (position == 0) {
                layoutParams.leftMargin = CommonUtils.dipToPx(context, 7f);
            } else {
                layoutParams.rightMargin = CommonUtils.dipToPx(context, 7f);
            }
        }
        rootView.setLayoutParams(layoutParams);

        //内部边距
        rootView.setPadding(startPadding, topPadding, endPadding, shadowPadding);

        //卡片背景
        ShadowDrawable background = new ShadowDrawable();
        // Dark mode uses a dark fill with a fainter shadow colour and light mode a white fill with
        // a stronger one; both use the 4dp corner.
        if (SkinUtils.isDarkMode(context)) {
            background.setColors(Color.parseColor("#24272e"), Color.parseColor("#24272e"), corner);
            background.setShadow(Color.parseColor("#14000000"), 0, shadowPadding);
        } else {
            background.setColors(Color.parseColor("#ffffffff"), Color.parseColor("#ffffffff"), corner);
            background.setShadow(Color.parseColor("#20000000"), 0, shadowPadding);
        }
        background.build();
        ViewCompat.setBackground(rootView, background);

        rootView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

}
