/*
 * Binds a horizontal list of VIP product cards in a RecyclerView. Each card's background, top tag,
 * title, price, original or per-month price and promotion text come from a ProductItem and theme
 * colors. onBindViewHolder runs the show* helpers in turn, and each one picks selected or normal
 * colors by comparing the position with the shared selectPostion; a tap that changes the selection
 * reports it through ProductCallback and then rebinds every card. Card width is computed from the
 * screen's shorter side and the item count, cached in mProductWidth, and also read by the price
 * line to shrink oversized text. Tapping a promotion that has an image URL opens a full-screen
 * popup once its image loads.
 */
package com.iqiyi.vipcashier.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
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

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.log.PayLogger;
import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.CurrencyUtils;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.basepay.util.ViewStyleUtils;
import com.iqiyi.basepay.api.util.ApiEnvironment;
import com.iqiyi.basepay.imageloader.AbstractImageLoader;
import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.model.ProductItem;

import java.util.List;

/**
 * 套餐列表适配器，每个套餐是RecyclerView中的一个item。
 *
 * line1：标题。
 * line2：价格。
 * line3：原价。
 * line4：促销文案。
 * 顶部：标签。
 */
public class VipProductAdapter extends RecyclerView.Adapter<VipProductAdapter.ProductViewHolder2> {

    /**
     * Used for inflating, dp conversion, currency symbols, fonts and strings; showYearSalePop
     * returns early when it is null.
     */
    private Context mContext;
    /**
     * Backing list, swapped by setData; getItemCount treats null as empty.
     */
    private List<ProductItem> mProductList;
    /**
     * Index of the selected card, compared with each bound position to choose colors; it stays 0
     * when the constructor finds no valid index and no selected item.
     */
    private int selectPostion;
    /**
     * Receives selection and year-sale clicks; every call site checks it for null, so it may stay
     * unset.
     */
    private ProductCallback mProductCallback;

    // 缓存套餐的宽度
    private int mProductWidth = -1;

    /**
     * Requires a non-null list. An in-range selectPosition wins; otherwise the first item whose
     * selected flag is set is used, and if none is set the index stays 0. The card width is
     * computed here from the list size, before any view exists.
     */
    public VipProductAdapter(Context context, List<ProductItem> productList, int selectPosition) {
        this.mContext = context;
        this.mProductList = productList;
        mProductWidth = getProductWidth(productList.size());
        if (selectPosition < 0 || selectPosition >= productList.size()) {
            for (int i = 0; i < productList.size(); i++) {
                if (productList.get(i).selected) {
                    this.selectPostion = i;
                    break;
                }
            }
        } else {
            this.selectPostion = selectPosition;
        }
    }

    /**
     * 获取当前套餐的货币符号
     */
    private String getCurProductCurrencySymbol(ProductItem item) {
        return CurrencyUtils.getCurrencySymbol(mContext, item.currencyCode);
    }

    /**
     * Returns the card width in pixels and also stores it in mProductWidth; an empty list gives 0.
     * More than three items use a fixed 5/16 share of the usable width, while up to three items
     * split the width evenly less margins.
     */
    private int getProductWidth(int size) {
        if (size == 0) {
            return 0;
        }

        // 竖屏时宽度和横屏时的宽度有区别，必须选择一个最小的宽度
        int screenWidth = CommonUtils.getScreenWidth(mContext);
        int screenHeight = CommonUtils.getScreenHeight(mContext);
        int sWidth = screenHeight < screenWidth ? screenHeight : screenWidth;

        int productWidth;
        if (size > 3) {
            // On a screen whose shorter side is 1080 px, where dip2px multiplies by 3: (1080 -
            // 156) * 5 / 16 = 4620 / 16 = 288 px after integer division.
            productWidth = (sWidth - CommonUtils.dip2px(mContext, 52)) * 5 / 16;
        } else {
            // Same screen with two items: 1080/2 - 60/2 - 36 = 540 - 30 - 36 = 474 px; each term
            // is divided separately, so truncation happens per term.
            productWidth = sWidth / size - CommonUtils.dip2px(mContext, 20) / size - CommonUtils.dip2px(mContext, 12);
        }

        mProductWidth = productWidth;
        return mProductWidth;
    }

    /**
     * 显示背景
     */
    private void showBack(ProductViewHolder2 productViewHolder2, ProductItem item, int position) {
        // The card's layout params are changed in place and applied again at the end, so width,
        // margins and height take effect together.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) productViewHolder2.backView.getLayoutParams();

        // 宽度
        if (mProductWidth > 0) {
            // A cached width is reused; after setData resets it to -1, or when it was 0, the width
            // is recomputed from the current list size.
            lp.width = mProductWidth;
        } else {
            lp.width = getProductWidth(mProductList.size());
        }

        // 左右外间距
        if (position == 0) {
            // The first card gets a 16dp left inset and a 12dp gap, middle cards only the 12dp
            // gap, and the last card a 16dp right inset; a single-item list takes the first
            // branch, so its right margin is 12dp.
            lp.leftMargin = CommonUtils.dip2px(mContext, 16);
            lp.rightMargin = CommonUtils.dip2px(mContext, 12);
        } else if (position == mProductList.size() - 1) {
            lp.leftMargin = 0;
            lp.rightMargin = CommonUtils.dip2px(mContext, 16);
        } else {
            lp.leftMargin = 0;
            lp.rightMargin = CommonUtils.dip2px(mContext, 12);
        }

        // 高度
        lp.height = CommonUtils.dip2px(mContext, 117);

        // Selected cards get a top-to-bottom gradient fill and others a flat fill; both use a 1dp
        // border and 2dp corners.
        if (position == getSelectPostion()) {
            // The border width and corner radii are converted through dip2px, like the unselected branch.
            ViewStyleUtils.setGradientBackgroundWithBorder(productViewHolder2.backView,
                    CommonUtils.dip2px(mContext, 1),
                    ThemeManager.getInstance().getColor("selected_border_color"),
                    ThemeManager.getInstance().getColor("selected_left_gradient_bg_color"), ThemeManager.getInstance().getColor("selected_right_gradient_bg_color"),
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    CommonUtils.dip2px(mContext, 2), CommonUtils.dip2px(mContext, 2), CommonUtils.dip2px(mContext, 2), CommonUtils.dip2px(mContext, 2));
        } else {
            ViewStyleUtils.setBackgroundWithBorder(productViewHolder2.backView,
                    CommonUtils.dip2px(mContext, 1),
                    ThemeManager.getInstance().getColor("normal_border_color"),
                    ThemeManager.getInstance().getColor("normal_bg_color"),
                    CommonUtils.dip2px(mContext, 2),
                    CommonUtils.dip2px(mContext, 2),
                    CommonUtils.dip2px(mContext, 2),
                    CommonUtils.dip2px(mContext, 2));
        }
        productViewHolder2.backView.setLayoutParams(lp);
    }

    /**
     * 显示第1层标题
     */
    private void showLine1(ProductViewHolder2 productViewHolder2, ProductItem item, int position) {
        // Only the text and color depend on the item and selection; the 15dp top padding is
        // applied again on each bind.
        productViewHolder2.titleView.setText(item.title);

        if (position == getSelectPostion()) {
            productViewHolder2.titleView.setTextColor(ThemeManager.getInstance().getColor("title_selected_text_color"));
        } else {
            productViewHolder2.titleView.setTextColor(ThemeManager.getInstance().getColor("title_normal_text_color"));
        }
        productViewHolder2.titleView.setPadding(0, CommonUtils.dip2px(mContext, 15), 0, 0);
    }

    /**
     * 显示第2行的价格
     */
    private void showLine2(ProductViewHolder2 productViewHolder2, ProductItem item, int position) {
        // The string is the currency symbol followed by the formatted price; the size spans below
        // treat exactly its first character as the symbol.
        String priceText = CurrencyUtils.getCurrencySymbol(mContext, item.currencyCode) + CurrencyUtils.formatPrice(item.price);
        if (CommonUtils.isEmpty(priceText)) {
            return;
        }

        // 内置模块的字体，用于显示阿拉伯数字和货币符合
        Typeface iconfont = Typeface.createFromAsset(mContext.getAssets(), "fonts/p_impact_custom.ttf");
        // The custom digit font is loaded from assets on every bind and is applied only when
        // creation returns a font.
        if (iconfont != null) {
            productViewHolder2.priceView.setTypeface(iconfont);
        }

        if (position == getSelectPostion()) {
            productViewHolder2.priceView.setTextColor(ThemeManager.getInstance().getColor("price_selected_text_color"));
        } else {
            productViewHolder2.priceView.setTextColor(ThemeManager.getInstance().getColor("price_normal_text_color"));
        }

        // The first character is drawn at 14 and the rest at 26; the true flag makes these sizes
        // dp values.
        SpannableStringBuilder ssb = new SpannableStringBuilder(priceText);
        ssb.setSpan(new AbsoluteSizeSpan(14, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 货币符号
        ssb.setSpan(new AbsoluteSizeSpan(26, true), 1, priceText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 价格
        productViewHolder2.priceView.setText(ssb);

        // 重新计算控件的宽度，超出一定值之后缩小字号文本
        // 二次计算防止出现超出屏幕过多的问题，重新计算不维护productWidth，重新计算后productWidth被认为是准确值
        int productWidth = mProductWidth;
        // UNSPECIFIED specs let the TextView report its natural text width without layout limits,
        // so it can be compared with the card width.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        productViewHolder2.priceView.measure(widthMeasureSpec, heightMeasureSpec);
        productViewHolder2.backView.measure(widthMeasureSpec, heightMeasureSpec);
        // Up to six passes shrink the amount by 2 each time: 24, 22, 20, 18, 16, 14. The loop
        // stops when the width is unknown, nothing was measured, or more than 4 px remain.
        // Example: a 288 px card with a 290 px price leaves -2, so the amount drops to 24 and is
        // measured again; at 280 px, 8 px remain and the loop ends.
        for (int i = 0; i <= 5; i++) {
            if (productWidth <= 0 ||
                    (productViewHolder2.priceView.getMeasuredWidth() <= 0) ||
                    productWidth - productViewHolder2.priceView.getMeasuredWidth() > 4) {
                break;
            }

            // The symbol keeps its 14 size; only the amount's size changes on each pass.
            ssb.setSpan(new AbsoluteSizeSpan(14, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 货币符号
            ssb.setSpan(new AbsoluteSizeSpan(24 - i * 2, true), 1, priceText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 价格
            productViewHolder2.priceView.setText(ssb);
            productViewHolder2.priceView.measure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    /**
     * 显示第3层中的原始价格
     */
    private void showLine3(ProductViewHolder2 productViewHolder2, ProductItem item, int position) {
        // Clearing all paint flags first removes any strike-through left by a recycled card before
        // this item decides whether it needs one.
        productViewHolder2.originPriceView.getPaint().setFlags(0);

        if (position == getSelectPostion()) {
            productViewHolder2.originPriceView.setTextColor(ThemeManager.getInstance().getColor("origin_price_selected_text_color"));
        } else {
            productViewHolder2.originPriceView.setTextColor(ThemeManager.getInstance().getColor("origin_price_normal_text_color"));
        }

        // A coupon is type 1 with tag "3", and a bundle is type 2; both show a crossed-out
        // original price, while every other type shows a per-month price.
        boolean isCoupon = (item.type == 1) && ("3".equals(item.tag));
        boolean isBundle = (item.type == 2);
        if (isCoupon || isBundle) {
            // 优惠劵或者联合套餐
            if (item.originPrice - item.price > 0) {
                // 原价大于实际支付价格，显示原价
                String priceText = CurrencyUtils.getCurrencySymbol(mContext, item.currencyCode) + CurrencyUtils.formatPrice(item.originPrice);
                // The original price is shown only when it exceeds the paid price; strike-through
                // and anti-alias are set together because the flags were cleared above.
                productViewHolder2.originPriceView.setText(priceText);
                productViewHolder2.originPriceView.getPaint().setAntiAlias(true);
                productViewHolder2.originPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                productViewHolder2.originPriceView.setVisibility(View.VISIBLE);
            } else {
                // 原价小于等于实际支付价格, 隐藏原价
                productViewHolder2.originPriceView.setVisibility(View.INVISIBLE);
            }
        } else {
            // 服务套餐，显示平均每月价格
            int bonus = 0;
            // Only type 3 adds its extra months to the count used for the average.
            if (item.type == 3) {
                bonus = item.extraMonths;
            }
            int totalCount = item.count + bonus;
            if (totalCount > 1) {
                // The price is divided by 100 and then by the months. Example: price 19800 over 12
                // months gives 16.5, while price 99 over 12 months gives 0.0825, which is below
                // 0.1, so the line is hidden.
                float originalPrice = (float) (item.price / 100.00 / (double) (totalCount));
                if (originalPrice < 0.1) {
                    productViewHolder2.originPriceView.setVisibility(View.INVISIBLE);
                } else {
                    // The average is wrapped between two string resources, around the currency
                    // symbol and the formatted amount.
                    String priceText = mContext.getString(R.string.p_vip_product_title2)
                            + getCurProductCurrencySymbol(item)
                            + CurrencyUtils.formatAmount(originalPrice)
                            + mContext.getString(R.string.p_vip_product_title3);
                    productViewHolder2.originPriceView.setText(priceText);
                    productViewHolder2.originPriceView.getPaint().setAntiAlias(true);
                    productViewHolder2.originPriceView.setVisibility(View.VISIBLE);
                }
            } else {
                // 1个月，不显示原始价格
                productViewHolder2.originPriceView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 显示第4行 促销
     */
    private void showLine4(ProductViewHolder2 productViewHolder2, int position, ProductItem item) {
        // Layouts without the promotion view skip this line entirely; the text color and
        // background follow the selection state.
        if (productViewHolder2.promotionView != null) {
            if (!CommonUtils.isEmpty(item.promotionText)) {
                productViewHolder2.promotionView.setVisibility(View.VISIBLE);
                if (position == getSelectPostion()) {
                    productViewHolder2.promotionView.setTextColor(ThemeManager.getInstance().getColor("promotion_selected_text_color"));
                    // When ApiEnvironment.isEnabled is true, the promotion gets a border of width
                    // 1 and radius 2, passed without dip2px; otherwise it gets a fill with the
                    // same theme color at both gradient ends and radii converted by dip2px.
                    if (ApiEnvironment.isEnabled(mContext)) {
                        ViewStyleUtils.setBackgroundWithBorderRadius(productViewHolder2.promotionView,
                                1,
                                ThemeManager.getInstance().getColor("promotion_selected_bg_border_color"),
                                2, 2, 2, 2);
                    } else {
                        ViewStyleUtils.setGradientBackground(productViewHolder2.promotionView,
                                ThemeManager.getInstance().getColor("promotion_selected_bg_border_color"),
                                ThemeManager.getInstance().getColor("promotion_selected_bg_border_color"),
                                CommonUtils.dip2px(mContext, 2),
                                CommonUtils.dip2px(mContext, 2),
                                CommonUtils.dip2px(mContext, 2),
                                CommonUtils.dip2px(mContext, 2));
                    }
                } else {
                    productViewHolder2.promotionView.setTextColor(ThemeManager.getInstance().getColor("promotion_normal_text_color"));
                    if (ApiEnvironment.isEnabled(mContext)) {
                        ViewStyleUtils.setBackgroundWithBorderRadius(productViewHolder2.promotionView,
                                1,
                                ThemeManager.getInstance().getColor("promotion_normal_bg_border_color"),
                                2, 2, 2, 2);
                    } else {
                        ViewStyleUtils.setGradientBackground(productViewHolder2.promotionView,
                                ThemeManager.getInstance().getColor("promotion_normal_bg_border_color"),
                                ThemeManager.getInstance().getColor("promotion_normal_bg_border_color"),
                                CommonUtils.dip2px(mContext, 2),
                                CommonUtils.dip2px(mContext, 2),
                                CommonUtils.dip2px(mContext, 2),
                                CommonUtils.dip2px(mContext, 2));
                    }
                }
                productViewHolder2.promotionView.setText(item.promotionText);

                // The click listener is only set when there is an image URL. A recycled view has
                // an earlier item's listener cleared when the new item has no URL.
                if (!CommonUtils.isEmpty(item.promotionImageUrl)) {
                    // The listener captures this bind's item and position and passes them to the
                    // popup and its callback.
                    productViewHolder2.promotionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showYearSalePop(v, item, position);
                        }
                    });
                } else {
                    productViewHolder2.promotionView.setOnClickListener(null);
                    // Setting any click listener, even null, makes a view clickable, so
                    // clickability is turned off again here.
                    productViewHolder2.promotionView.setClickable(false);
                }
            } else {
                // 促销活动文案为空的时候，隐藏控件
                productViewHolder2.promotionView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示顶部标签
     */
    private void showTop(ProductViewHolder2 productViewHolder2, ProductItem item, int position) {
        // A tag with text gets a left-to-right theme gradient with corner radii alternating 0 and
        // 4dp; an empty tag becomes INVISIBLE rather than GONE, so it still takes up its space.
        if (!CommonUtils.isEmpty(item.topTag)) {
            productViewHolder2.topTagView.setText(item.topTag);
            productViewHolder2.topTagView.setVisibility(View.VISIBLE);

            productViewHolder2.topTagView.setTextColor(ThemeManager.getInstance().getColor("promotion_right_gradient_text_color"));
            ViewStyleUtils.setGradientBackground(productViewHolder2.topTagView,
                    ThemeManager.getInstance().getColor("promotion_left_gradient_bg_color"),
                    ThemeManager.getInstance().getColor("promotion_right_gradient_bg_color"),
                    CommonUtils.dip2px(mContext, 0),
                    CommonUtils.dip2px(mContext, 4),
                    CommonUtils.dip2px(mContext, 0),
                    CommonUtils.dip2px(mContext, 4));
        } else {
            productViewHolder2.topTagView.setVisibility(View.INVISIBLE);
        }
    }


    private void showYearSalePop(View pview, ProductItem product, int position) {
        // The popup is shown only from the image loader's success callback, so a failed load just
        // logs and nothing appears on screen.
        if (mContext == null) {
            return;
        }

        View mYearSaleView = LayoutInflater.from(mContext).inflate(R.layout.p_vip_year_sale_pop, null);
        if (mYearSaleView == null) {
            return;
        }

        // -1 is MATCH_PARENT for both sizes, and true makes the window focusable.
        final PopupWindow popupWindow = new PopupWindow(mYearSaleView, -1, -1, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        ImageView popBg = mYearSaleView.findViewById(R.id.pop_bg);
        TextView yearSaleBtn = mYearSaleView.findViewById(R.id.year_btn);
        yearSaleBtn.setText(mContext.getString(R.string.p_vip_autorenew_panel_btn));
        ImageView yearSaleClose = mYearSaleView.findViewById(R.id.year_close);

        // The image URL reaches the loader only through this tag.
        popBg.setTag(product.promotionImageUrl);
        ImageLoader.loadImage(popBg, new AbstractImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(int errorCode) {
                PayLogger.log("VipProductAdapter", "图片加载失败：errorCode=" + errorCode);
            }

            @Override
            public void onSuccessResponse(Bitmap bitmap, String url) {
                View pView = pview;
                if (pView == null) {
                    PayLogger.log("VipProductAdapter", "pview==null!!");
                } else {
                    // The window is shown at 0,0 with no gravity on the tapped promotion view's
                    // window; being full-screen, it covers that window.
                    popupWindow.showAtLocation(pView, Gravity.NO_GRAVITY, 0, 0);
                }
            }
        }, true);

        yearSaleBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (mProductCallback != null) {
                            // The year-sale callback runs only for a non-null product at a
                            // position still inside the list; the popup closes either way.
                            if (product != null && position >= 0 && position < mProductList.size()) {
                                mProductCallback.onYearSaleClick(product, position);
                            }
                        }
                        popupWindow.dismiss();
                    }
                });

        yearSaleClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Returns null for any index outside the list, including when the list is null.
     */
    @Nullable
    public ProductItem getItem(int index) {
        if (index >= 0 && index < getItemCount()) {
            return mProductList.get(index);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        if (mProductList == null) {
            return 0;
        }
        return mProductList.size();
    }

    /**
     * Read by every show* helper to choose selected or normal styling.
     */
    public int getSelectPostion() {
        return selectPostion;
    }

    /**
     * Replaces the list and marks the cached width stale, so the next showBack recomputes it; the
     * RecyclerView is not notified, so the caller must trigger a refresh.
     */
    public void setData(List<ProductItem> data) {
        this.mProductList = data;
        mProductWidth = -1;
    }

    public void setOnProductCallback(ProductCallback cb) {
        this.mProductCallback = cb;
    }

    /**
     * Stores the index without a range check or notify; cards repaint only when they are rebound.
     */
    public void setSelectPosition(int selectPosition) {

        this.selectPostion = selectPosition;
    }

    /**
     * Looks up each card view by id once per created view and gives the root the theme's base
     * background color.
     */
    static class ProductViewHolder2 extends RecyclerView.ViewHolder {
        View backView;

        private TextView titleView;
        /**
         * 显示的价格
         */
        private TextView priceView;
        private TextView originPriceView;
        /**
         * 显示的促销
         */
        private TextView promotionView;
        private TextView topTagView;

        ProductViewHolder2(View itemView) {
            super(itemView);

            itemView.setBackgroundColor(ThemeManager.getInstance().getColorValue("vip_base_bg_color1"));

            backView = itemView.findViewById(R.id.product_back);
            titleView = itemView.findViewById(R.id.product_title1);
            priceView = itemView.findViewById(R.id.product_title2);
            originPriceView = itemView.findViewById(R.id.product_title3);
            // showLine4 checks this view for null before using it.
            promotionView = itemView.findViewById(R.id.product_title4);
            topTagView = itemView.findViewById(R.id.product_title5);
        }
    }

    @Override
    public ProductViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached, so the parent's layout params apply.
        View view = LayoutInflater.from(mContext).inflate(R.layout.p_vip_product_unit, parent, false);
        ProductViewHolder2 holder = new ProductViewHolder2(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ProductViewHolder2 holder, int position) {
        ProductItem item = getItem(position);

        showBack(holder, item, position);
        showTop(holder, item, position);
        showLine1(holder, item, position);
        showLine2(holder, item, position);
        showLine3(holder, item, position);
        showLine4(holder, position, item);

        // A new listener is set on every bind with that bind's item and position. Tapping a
        // different card updates the selection, reports it, and rebinds all cards so both the old
        // and new cards repaint; tapping the selected card does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectPostion != position) {
                    selectPostion = position;

                    if (mProductCallback != null) {
                        mProductCallback.onProductSelected(item, position);
                    }

                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(ProductViewHolder2 holder, int position, List<Object> payloads) {
        // With no payload this falls back to a full bind. Any payload refreshes only the price,
        // original-price and promotion lines; the background, top tag, title and card click
        // listener keep their previous state.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }

        // line2, line3, line4在选择状态变换时，需要变更展示
        ProductItem item = getItem(position);
        showLine2(holder, item, position);
        showLine3(holder, item, position);
        showLine4(holder, position, item);
    }

    @Override
    public long getItemId(int position) {
        // IDs are equal to positions, so an item's ID changes when it moves.
        return position;
    }


    /**
     * Implemented by the host to hear about card selection and clicks on the year-sale button.
     */
    public interface ProductCallback {
        void onProductSelected(ProductItem product, int position);

        void onYearSaleClick(ProductItem product, int position);
    }
}
