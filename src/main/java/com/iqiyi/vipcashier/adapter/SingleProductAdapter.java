/*
 * Binds a list of ProductInfo entries into selectable product cards in a RecyclerView. The
 * constructor settles the starting selection. Each bind runs five helpers that draw the card
 * background, the left and right name blocks, the price and the bubble. A tap on an unselected
 * card moves selectPostion, tells the ProductCallback and redraws the whole list so the old and
 * new cards swap styles. Whether a product has a title decides the layout: with a title, the title
 * sits on the left and the name on the right behind a plus sign; without one, only the name block
 * on the left is used.
 */
package com.iqiyi.vipcashier.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.PriceFormatUtils;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.basepay.util.ViewStyleUtils;
import com.iqiyi.basepay.view.ShadowDrawable;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.model.ProductInfo;

import java.util.List;

public class SingleProductAdapter extends RecyclerView.Adapter<SingleProductAdapter.ProductViewHolder2> {

    private Context mContext;
    private List<ProductInfo> mProductList;
    /**
     * Index of the selected card. Only the constructor and the click listener write it; setData
     * leaves it as it is even if the new list is shorter.
     */
    private int selectPostion;
    /**
     * The click listener calls this without a null check, so it has to be set through
     * setOnProductCallback before any card can be tapped.
     */
    private ProductCallback mProductCallback;

    public SingleProductAdapter(Context context, List<ProductInfo> list, int postion) {
        mContext = context;
        mProductList = list;

        // An in-range position wins. Otherwise the first product whose selectFlag is "1" is
        // chosen, and if none is flagged, selectPostion keeps its default 0. E.g. postion -1 with
        // flags ["0","1","1"] selects index 1.
        if (postion >= 0 && postion < list.size()) {
            selectPostion = postion;
        } else {
            for (int i = 0; i < list.size(); i++) {
                if ("1".equals(list.get(i).selectFlag)) {
                    selectPostion = i;
                    break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which also makes getItem return null for every position.
        return (mProductList == null) ? 0 : mProductList.size();
    }

    @Nullable
    public ProductInfo getItem(int postion) {
        if (postion >= 0 && postion < getItemCount()) {
            return mProductList.get(postion);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so they name slots, not products.
        return position;
    }

    @Override
    public ProductViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.p_single_product_unit, parent, false);
        return new ProductViewHolder2(v);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder2 holder, int position) {
        final ProductInfo product = getItem(position);
        showBack(holder, position);
        showLeft(holder, product);
        showRight(holder, product);
        showPrice(holder, product);
        showBubble(holder, product);

        // The listener captures this binding's position and product; a selection change redraws
        // every card, so each one gets a fresh listener with current values.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the card that is already selected does nothing: no callback and no
                // redraw.
                if (selectPostion != position) {
                    selectPostion = position;
                    mProductCallback.onProductSelected(product, position);
                    // A full refresh is needed because both the previously selected card and the
                    // new one must restyle in showBack.
                    notifyDataSetChanged();
                    generatePingback(product);
                }
            }
        });
    }

    public int getSelectPostion() {
        return selectPostion;
    }

    public void setData(List<ProductInfo> list) {
        mProductList = list;
    }

    public void setOnProductCallback(ProductCallback listener) {
        mProductCallback = listener;
    }

    /**
     * Without a title the result is pingbackId_selectStatus; with one it is
     * pingbackId&channelId_serviceId_type_selectStatus. selectStatus is "1" only when selectFlag
     * is "1", and type is "3" only for type "3", otherwise empty. E.g. id p, channel c, service s,
     * type "2" and flag "1" give p&c_s__1.
     */
    private String generatePingback(ProductInfo product) {
        String selectStatus = "0";
        if ("1".equals(product.selectFlag)) {
            selectStatus = "1";
        }

        String type = "";
        if ("3".equals(product.type)) {
            type = "3";
        }

        if (CommonUtils.isEmpty(product.title)) {
            return product.pingbackId + "_" + selectStatus;
        } else {
            return product.pingbackId + "&" + product.channelId + "_" + product.serviceId + "_"
                        + type + "_" + selectStatus;
        }
    }

    /**
     * Each card is 71dp of content plus twice the 5dp margin, i.e. 81dp tall, padded 5dp left,
     * right and bottom around the content panel.
     */
    private void showBack(ProductViewHolder2 holder, int postion) {
        int radius = CommonUtils.dp2px(mContext, 2);
        int topMargin = CommonUtils.dp2px(mContext, 5);
        int leftMargin = CommonUtils.dp2px(mContext, 5);
        int rightMargin = CommonUtils.dp2px(mContext, 5);
        int contentSize = CommonUtils.dp2px(mContext, 71);
        int premiumMargin = CommonUtils.dp2px(mContext, 2);

        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) holder.backLayout.getLayoutParams();
        layout.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layout.height = (topMargin * 2) + contentSize;
        holder.backLayout.setLayoutParams(layout);

        holder.backLayout.setGravity(Gravity.CENTER);
        holder.backLayout.setPadding(leftMargin, 0, rightMargin, topMargin);

        // Both border colors are fully transparent, so of this drawable only the translucent black
        // shadow shows; build() runs before the shape is set and the drawable is applied.
        ShadowDrawable drawable = new ShadowDrawable();
        drawable.setBorder(Color.parseColor("#00FFFFFF"), Color.parseColor("#00FFFFFF"), premiumMargin);
        drawable.setShadow(Color.parseColor("#14000000"), radius, topMargin);
        drawable.build();
        drawable.setShape(GradientDrawable.RECTANGLE);
        ViewCompat.setBackground(holder.backLayout, drawable);
        holder.backLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        holder.contentPanel.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Only the selected card gets the 1dp border width, and it also gets the selected theme
        // colors and dotted-line image; the four trailing 2dp values are the same in both
        // branches.
        if (postion == getSelectPostion()) {
            ViewStyleUtils.applyStyle(holder.contentPanel,
                    CommonUtils.dp2px(mContext, 1),
                    ThemeManager.getInstance().getColor("color_upgrade_single_product_border_selected"),
                    ThemeManager.getInstance().getColor("color_upgrade_single_product_background_selected"),
                    CommonUtils.dp2px(mContext, 2),
                    CommonUtils.dp2px(mContext, 2),
                    CommonUtils.dp2px(mContext, 2),
                    CommonUtils.dp2px(mContext, 2));

            holder.dotLine.setBackgroundResource(ThemeManager.getInstance().getDrawableId("pic_single_dot_line_selected"));
        } else {
            ViewStyleUtils.applyStyle(holder.contentPanel,
                    0,
                    ThemeManager.getInstance().getColor("color_upgrade_single_product_border_unselected"),
                    ThemeManager.getInstance().getColor("color_upgrade_single_product_background_unselected"),
                    CommonUtils.dp2px(mContext, 2),
                    CommonUtils.dp2px(mContext, 2),
                    CommonUtils.dp2px(mContext, 2),
                    CommonUtils.dp2px(mContext, 2));

            holder.dotLine.setBackgroundResource(ThemeManager.getInstance().getDrawableId("pic_single_dot_line_unselected"));
        }
    }

    /**
     * Without a title, name goes to vipNameText and subName to hoVipSubNameText. With a title,
     * title and subtitle go to vipNameText and vipSubNameText, and hoVipSubNameText is hidden.
     */
    private void showLeft(ProductViewHolder2 holder, ProductInfo product) {
        if (CommonUtils.isEmpty(product.title)) {

            if (!CommonUtils.isEmpty(product.name)) {

                holder.vipNameText.setText(product.name);
                holder.vipNameText.setTextColor(ThemeManager.getInstance().getColor("color_upgrade_single_main_text"));
                holder.vipNameText.setVisibility(View.VISIBLE);

                if (!CommonUtils.isEmpty(product.subName)) {
                    holder.hoVipSubNameText.setText(product.subName);
                    holder.hoVipSubNameText.setTextColor(ThemeManager.getInstance().getColor("color_text_banner_title"));
                    holder.hoVipSubNameText.setVisibility(View.VISIBLE);
                } else {
                    holder.hoVipSubNameText.setVisibility(View.GONE);
                }

                if (!CommonUtils.isEmpty(product.altSubName)) {
                    holder.vipSubNameText.setText(product.altSubName);
                    holder.vipSubNameText.setVisibility(View.VISIBLE);
                } else {
                    holder.vipSubNameText.setVisibility(View.GONE);
                }
            } else {
                // With neither title nor name, both left-hand texts are hidden.
                holder.vipNameText.setVisibility(View.GONE);
                holder.hoVipSubNameText.setVisibility(View.GONE);
            }

            holder.vipSubNameText.setVisibility(View.GONE);
        } else {
            holder.vipNameText.setText(product.title);
            holder.vipNameText.setTextColor(ThemeManager.getInstance().getColor("color_upgrade_single_main_text"));
            holder.vipNameText.setVisibility(View.VISIBLE);

            if (!CommonUtils.isEmpty(product.subtitle)) {
                holder.vipSubNameText.setText(product.subtitle);
                holder.vipSubNameText.setVisibility(View.VISIBLE);
            } else {
                holder.vipSubNameText.setVisibility(View.GONE);
            }

            holder.hoVipSubNameText.setVisibility(View.GONE);
        }
    }

    /**
     * The right block and its plus sign appear only when both title and name are present, which is
     * the case in which showLeft puts the title on the left. The name then moves here, and subName
     * is preferred over altSubName for its second line.
     */
    private void showRight(ProductViewHolder2 holder, ProductInfo product) {
        if (CommonUtils.isEmpty(product.title) || CommonUtils.isEmpty(product.name)) {
            holder.secondPanel.setVisibility(View.GONE);
            holder.plusIcon.setVisibility(View.GONE);
        } else {
            holder.secondPanel.setVisibility(View.VISIBLE);
            holder.plusIcon.setVisibility(View.VISIBLE);
            holder.plusIcon.setTextColor(ThemeManager.getInstance().getColor("color_upgrade_single_main_text"));
            holder.vodNameText.setText(product.name);
            holder.vodNameText.setTextColor(ThemeManager.getInstance().getColor("color_upgrade_single_main_text"));
            holder.vodNameText.setVisibility(View.VISIBLE);

            if (!CommonUtils.isEmpty(product.subName)) {
                holder.vodSubNameText.setText(product.subName);
                holder.vodSubNameText.setVisibility(View.VISIBLE);
            } else if (!CommonUtils.isEmpty(product.altSubName)) {
                holder.vodSubNameText.setText(product.altSubName);
                holder.vodSubNameText.setVisibility(View.VISIBLE);
            } else {
                holder.vodSubNameText.setVisibility(View.GONE);
            }
        }
    }

    private void showPrice(ProductViewHolder2 holder, ProductInfo product) {
        // Offsets are added before display. A negative sum hides the price, and the struck-through
        // original shows only when it is strictly above the shown price. E.g. price 1500 with
        // offset -500 gives 1000; against an original of 2000, both are shown.
        int price = product.price + product.priceOffset;
        int oprice = product.originalPrice + product.originalPriceOffset;
        if (price >= 0) {
            holder.priceText.setVisibility(View.VISIBLE);

            String str = mContext.getString(R.string.p_cny_fuhao) + PriceFormatUtils.formatPrice(price);
            // The first span covers exactly one character, the symbol from p_cny_fuhao; every
            // character after it takes the larger size.
            SpannableStringBuilder priceStr = new SpannableStringBuilder(str);
            priceStr.setSpan(new AbsoluteSizeSpan(14, true), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE); // currency symbol size
            priceStr.setSpan(new AbsoluteSizeSpan(20, true), 1, str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); // price size
            holder.priceText.setText(priceStr);
            holder.priceText.setTextColor(ThemeManager.getInstance().getColor("color_upgrade_single_product_price_text"));
            // The custom font is read from the app's assets on every bind.
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/p_impact_custom.ttf");
            if (typeface != null) {
                holder.priceText.setTypeface(typeface);
            }

            if (oprice > price) {
                String ostr = mContext.getString(R.string.p_cny_fuhao) + PriceFormatUtils.formatPrice(oprice);
                holder.originalPriceText.setText(ostr);
                holder.originalPriceText.getPaint().setAntiAlias(true);
                // setFlags replaces all paint flags, so anti-aliasing is kept by including it in
                // the combined value next to the strike-through.
                holder.originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                holder.originalPriceText.setVisibility(View.VISIBLE);
            } else {
                holder.originalPriceText.setVisibility(View.GONE);
            }
        } else {
            holder.priceText.setVisibility(View.GONE);
        }
    }

    private void showBubble(ProductViewHolder2 holder, ProductInfo product) {
        // The bubble is hidden for empty text, so a recycled card does not keep an earlier
        // product's bubble.
        if (!CommonUtils.isEmpty(product.bubbleText)) {
            holder.bubblePanel.setVisibility(View.VISIBLE);
            holder.bubbleTitle.setText(product.bubbleText);
        } else {
            holder.bubblePanel.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up each child view once per inflated card, so binding never searches the view tree.
     */
    static class ProductViewHolder2 extends RecyclerView.ViewHolder {

        private RelativeLayout backLayout;   // outer layout carrying the shadow
        private RelativeLayout contentPanel; // product card
        // price
        private LinearLayout pricePanel;
        private TextView priceText;
        private TextView originalPriceText;   // original price, struck through
        // second
        private LinearLayout secondPanel;
        private TextView vodNameText;
        private TextView vodSubNameText;
        // first
        private RelativeLayout firstPanel;
        private TextView vipNameText;
        private TextView vipSubNameText;
        private TextView hoVipSubNameText;
        private TextView plusIcon;
        // bubble
        private RelativeLayout bubblePanel;
        private TextView bubbleTitle;
        private View dotLine; // dotted divider line
        ProductViewHolder2(View itemView) {
            super(itemView);
            backLayout = (RelativeLayout) itemView.findViewById(R.id.prodcut_back);
            contentPanel = (RelativeLayout) itemView.findViewById(R.id.content_pannel);
            pricePanel = (LinearLayout) itemView.findViewById(R.id.pricePannel);
            priceText = (TextView) itemView.findViewById(R.id.priceName);
            originalPriceText = (TextView) itemView.findViewById(R.id.originalPriceSubName);
            secondPanel = (LinearLayout) itemView.findViewById(R.id.secondPannel);
            vodNameText = (TextView) itemView.findViewById(R.id.vodName);
            vodSubNameText = (TextView) itemView.findViewById(R.id.vodSubName);
            firstPanel = (RelativeLayout) itemView.findViewById(R.id.firstPannel);
            vipNameText = (TextView) itemView.findViewById(R.id.vipName) ;
            vipSubNameText = (TextView) itemView.findViewById(R.id.vipSubName);
            hoVipSubNameText = (TextView) itemView.findViewById(R.id.hoVipSubName);
            plusIcon = (TextView) itemView.findViewById(R.id.plusIcon);
            bubblePanel = (RelativeLayout) itemView.findViewById(R.id.bubble_pannel);
            bubbleTitle = (TextView) itemView.findViewById(R.id.bubble_title);
            dotLine = itemView.findViewById(R.id.dotline);

        }
    }

    /**
     * Called only when a tap changes the selection, after selectPostion is updated and before the
     * list is redrawn.
     */
    public interface ProductCallback {
        void onProductSelected(ProductInfo product, int index);
    }
}
