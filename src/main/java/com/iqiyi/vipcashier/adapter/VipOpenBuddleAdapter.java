/*
 * Shows add-on products as selectable cards in a RecyclerView. Every bind first works out a card
 * width from the screen size and the item count, then fills the name, subtitle, sales price,
 * struck-through original price, check icon and tag from the item, and sends a pingback for it.
 * Tapping a card flips that item's selected flag in the caller's list, redraws the views that
 * depend on the selection, passes the new selection to the SelectionListener and sends a pingback.
 * While autoRenew is on, an unselected card cannot be selected, and a dialog opens instead.
 * setSelectionListener must be called before any card is tapped.
 */
package com.iqiyi.vipcashier.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.dialog.PayAlertDialog;
import com.iqiyi.basepay.util.BackgroundUtils;
import com.iqiyi.basepay.util.MoneyFormat;
import com.iqiyi.basepay.util.ResourceConfig;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.basepay.util.ValueParser;
import com.iqiyi.paywidget.model.AdditionalProduct;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.pingback.CashierPingback;

import java.util.ArrayList;
import java.util.List;

public class VipOpenBuddleAdapter extends RecyclerView.Adapter<VipOpenBuddleAdapter.BuddleViewHolder> {

    private Context                       context;
    /**
     * Card width in pixels. It is shared by all holders and recomputed at the start of each
     * onBindViewHolder, so the bind helpers that read it must run after that step.
     */
    private int                           itemWidth;
    /**
     * Held by reference, not copied: the click handler writes selected flags into these objects,
     * so the caller sees each change. It must be non-null for getItemCount.
     */
    private List<AdditionalProduct>           items;
    /**
     * The click handler calls it without a null check.
     */
    private SelectionListener             selectionListener;
    private boolean                       autoRenew       = false;
    /**
     * Only passed through to the pingbacks.
     */
    private String source;

    public VipOpenBuddleAdapter(Context context, List<AdditionalProduct> items, String source) {
        this.context = context;
        this.items = items;
        this.source = source;
    }

    /**
     * Returns null outside 0..size-1. onBindViewHolder uses the result without a check, so it
     * relies on RecyclerView passing positions in range.
     */
    @Nullable
    public AdditionalProduct getItem(int position) {
        if (position < 0 || position >= getItemCount()) return null;
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an item's id changes if the list is reordered.
        return position;
    }

    private void bindShowName(BuddleViewHolder holder, AdditionalProduct item) {
        //bind name
        if (!StringUtils2.isEmpty(item.showName)) {
            String showName = item.showName;
            holder.showNameText.setText(showName);
            holder.showNameText.setVisibility(View.VISIBLE);
            holder.showNameText.setTextColor(ResourceConfig.getInstance().getColor("bunddle_name_color"));
            if (!StringUtils2.isEmpty(item.iconText)) {
                // With a subtitle present, the name gets at most two thirds of the card width,
                // leaving the last third for the subtitle capped in bindSubtitle.
                holder.showNameText.setMaxWidth(2 * itemWidth / 3);
            }
        } else {
            // Hidden for an item without a name; the branch above makes it visible again when a
            // recycled holder is bound to an item with a name.
            holder.showNameText.setVisibility(View.GONE);
        }
    }

    private void bindSubtitle(BuddleViewHolder holder, AdditionalProduct item) {
        // Fills the promotionText view from item.iconText, capped at a third of the card width, so
        // it fits beside the name.
        if (!StringUtils2.isEmpty(item.iconText)) {
            holder.promotionText.setText(item.iconText);
            holder.promotionText.setVisibility(View.VISIBLE);
            holder.promotionText.setTextColor(ResourceConfig.getInstance().getColor("bunddle_subname_color"));
            holder.promotionText.setMaxWidth(itemWidth / 3);
        } else {
            holder.promotionText.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the sales price, not the name, as the currency symbol followed by the formatted
     * amount.
     */
    private void bindName(BuddleViewHolder holder, AdditionalProduct item) {
        String currencySymbol = MoneyFormat.getCurrencySymbol(null, item.currency);
        String priceSuffix = currencySymbol + MoneyFormat.formatAmount(item.salesPrice);
        // This test fails only when both the symbol and the formatted amount are empty.
        if (!StringUtils2.isEmpty(priceSuffix)) {
            // small currency symbol followed by a larger amount
            SpannableStringBuilder style = new SpannableStringBuilder(priceSuffix);
            // The true flag means dip units. For example, a one-character symbol with a
            // four-character amount gets size 11 over [0,1) and size 19 over [1,5).
            style.setSpan(new AbsoluteSizeSpan(11, true), 0, currencySymbol.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new AbsoluteSizeSpan(19, true), currencySymbol.length(), priceSuffix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.priceText.setText(style);
            holder.priceText.setVisibility(View.VISIBLE);
            holder.priceText.setTextColor(ResourceConfig.getInstance().getColor("bunddle_name_color"));
        } else {
            holder.priceText.setVisibility(View.GONE);
        }
    }

    private void bindOriginalPrice(BuddleViewHolder holder, AdditionalProduct item) {
        String currency = MoneyFormat.getCurrencySymbol(null, item.currency);
        String originalPrice = currency + MoneyFormat.formatAmount(item.originalPrice);

        // Shown only as a discount. An original price of 30 against a sales price of 25 is shown
        // struck through, while equal prices hide it.
        if (item.originalPrice > item.salesPrice && !StringUtils2.isEmpty(originalPrice)) {
            holder.originalPriceText.setText(originalPrice);
            holder.originalPriceText.setVisibility(View.VISIBLE);
            holder.originalPriceText.getPaint().setAntiAlias(true);//抗锯齿
            // setFlags replaces every paint flag with just anti-aliasing and strike-through.
            holder.originalPriceText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG); //设置中划线并加清晰
            // The colour follows the selection, so the click handler binds this view again after
            // toggling.
            if (item.selected == 1) {
                holder.originalPriceText.setTextColor(ResourceConfig.getInstance().getColor("bunddle_orignalprice_color"));
            } else {
                holder.originalPriceText.setTextColor(ResourceConfig.getInstance().getColor("bunddle_unorignalprice_color"));
            }

        } else {
            holder.originalPriceText.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public BuddleViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with the parent but not attached, so the layout params from the XML are
        // resolved against the RecyclerView. The view type argument is ignored.
        View itemView = LayoutInflater.from(context).inflate(R.layout.p_vip_open_buddle_unit, //create a view
                viewGroup, false);

        return new BuddleViewHolder(itemView);
    }

    private void bindSelectIcon(BuddleViewHolder holder, AdditionalProduct item) {
        // The selected background is looked up through ResourceConfig under "bunddle_selected",
        // while the unselected one is the fixed p_check_9 drawable.
        if (item.selected == 1) {
            holder.selectIcon.setBackgroundResource(ResourceConfig.getInstance().getDimen("bunddle_selected"));
        } else {
            holder.selectIcon.setBackgroundResource(R.drawable.p_check_9);
        }
    }

    private void bindTag(BuddleViewHolder holder, AdditionalProduct item) {
        if (!StringUtils2.isEmpty(item.promotionText)) {
            holder.iconText.setText(item.promotionText);
            holder.iconText.setVisibility(View.VISIBLE);
            holder.iconText.setTextColor(ResourceConfig.getInstance().getColor("promotion_text_color"));
            BackgroundUtils.setGradientRoundBackground(holder.iconText, ResourceConfig.getInstance().getColor("promotion_back_color_1"),
                    ResourceConfig.getInstance().getColor("promotion_back_color_2"),
                    StringUtils2.dp2px(context, 0.0F), StringUtils2.dp2px(context, 4.0F),
                    StringUtils2.dp2px(context, 0.0F), StringUtils2.dp2px(context, 4.0F));
        } else {
            // INVISIBLE rather than GONE, so the empty tag still takes its space and cards with
            // and without a tag stay the same size.
            holder.iconText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final BuddleViewHolder holder, final int i) {
        final AdditionalProduct item = getItem(i);
        // Must come before bindCardStyle, bindShowName and bindSubtitle, which all read itemWidth.
        itemWidth = calculateItemWidth(items.size());
        bindCardStyle(holder, item);
        bindShowName(holder, item);
        bindSubtitle(holder, item);
        bindName(holder, item);
        bindOriginalPrice(holder, item);
        bindSelectIcon(holder, item);
        bindTag(holder, item);
        // The position at bind time is stored on the view so the shared-style listener can find
        // its item when clicked.
        holder.itemView.setTag(i);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() instanceof Integer) {
                    // The tag is parsed back through a string, giving -1 on failure. The bounds
                    // check then guards against a list that shrank after this bind.
                    int position = ValueParser.parseInt(String.valueOf(v.getTag()), -1);
                    if (position < 0 || position >= items.size()) return;
                    // While auto-renew is on, only selecting is blocked: an already selected card
                    // still falls to the else branch and can be deselected.
                    if (items.get(position).selected == 0 && autoRenew) {
                        final View dialogView = View.inflate(context, R.layout.p_vip_auto_renew_dialog, null);
                        if(dialogView != null) {
                            final PayAlertDialog    dialog          = PayAlertDialog.createViewDialog(context, dialogView);
                            TextView title = (TextView) dialogView.findViewById(R.id.autodialog_title);
                            if(title != null) {
                                title.setText(context.getString(R.string.p_sms_for_welfare1));
                            }
                            TextView content = (TextView) dialogView.findViewById(R.id.content_txt_1);
                            if(content != null) {
                                content.setText(context.getString(R.string.p_sms_for_welfare2));
                                content.setGravity(Gravity.CENTER_HORIZONTAL);
                            }

                            TextView closeButton = (TextView) dialogView.findViewById(R.id.close_button);
                            closeButton.setText(context.getString(R.string.p_ok));
                            closeButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }

                    } else {
                        // Toggles between 1 and 0. Any value other than 1 counts as unselected and
                        // becomes 1.
                        if (items.get(position).selected == 1) {
                            items.get(position).selected = 0;
                        } else {
                            items.get(position).selected = 1;
                        }

                        // Only the views whose look depends on the selection are redrawn. The
                        // name, subtitle, price and tag stay as they are.
                        bindCardStyle(holder, items.get(position));

                        bindOriginalPrice(holder, items.get(position));
                        bindSelectIcon(holder, items.get(position));

                        // Passes the full new selection in list order, not just the toggled item.
                        selectionListener.onSelectionChanged(getSelectedItems());
                        // Reports the state after the toggle.
                        CashierPingback.sendRepurchaseChosePingback(items.get(position).selected, items.get(position).code, source);
                    }
                }
            }
        });

        // Sent on every bind, so scrolling or rebinding the same item sends it again.
        CashierPingback.sendRepurchasePingback(item.selected, item.code, source);

    }

    private void bindCardStyle(BuddleViewHolder holder, AdditionalProduct item) {
        //bind style
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.backPanel.getLayoutParams();
        // The card width is applied on every bind, because itemWidth can change with the item
        // count.
        lp.width = itemWidth;
        holder.backPanel.setLayoutParams(lp);


        // Both states use a 1dp border and 2dp corner radii; only the stroke and fill colours
        // differ.
        if (item.selected == 1) {
            BackgroundUtils.setSolidRoundBackground(holder.backPanel,
                    StringUtils2.dp2px(context, 1.0F),
                    ResourceConfig.getInstance().getColor("product_back_select_stroke_color"),
                    ResourceConfig.getInstance().getColor("product_back_select_back_color"),
                    StringUtils2.dp2px(context, 2.0F),
                    StringUtils2.dp2px(context, 2.0F),
                    StringUtils2.dp2px(context, 2.0F),
                    StringUtils2.dp2px(context, 2.0F));
        } else {
            BackgroundUtils.setSolidRoundBackground(holder.backPanel,
                    StringUtils2.dp2px(context, 1.0F),
                    ResourceConfig.getInstance().getColor("product_back_unselect_stroke_color"),
                    ResourceConfig.getInstance().getColor("product_back_unselect_back_color"),
                    StringUtils2.dp2px(context, 2.0F),
                    StringUtils2.dp2px(context, 2.0F),
                    StringUtils2.dp2px(context, 2.0F),
                    StringUtils2.dp2px(context, 2.0F));
        }
    }

    private int calculateItemWidth(int size) {
        // An empty list gives a width of 0 without reading the screen size.
        if (size == 0) return 0;
        int horizontalPadding = 0;
        int screenWidth = StringUtils2.getScreenWidth(context); //width
        int width2      = StringUtils2.getScreenHeight(context);//height
        // Uses the shorter screen side, so cards keep the same width in portrait and landscape.
        if (width2 < screenWidth ) {
            screenWidth  = width2;
        }

        int itemWidth = 0;
        // Worked example with a shorter side of 1080px at density 3. With three or more items:
        // 1080*10/21 = 514 by integer division, minus 90px, gives 424. With one or two items: 540
        // minus 60px gives 480.
        if (size >= 3) {
            itemWidth = screenWidth * 10 / 21;
            horizontalPadding = StringUtils2.dp2px(context, 30.0F);
        } else {
            itemWidth = screenWidth / 2;
            horizontalPadding = StringUtils2.dp2px(context, 20.0F);
        }

        int cardWidth = itemWidth - horizontalPadding;
        return cardWidth;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setAutoRenew(boolean autoRenew) {
        this.autoRenew = autoRenew;
    }

    /**
     * Returns a new list of the items whose selected flag is 1, in list order. It is empty when
     * none is selected, and null only when the adapter holds no list.
     */
    public List<AdditionalProduct> getSelectedItems() {

        if (items != null) {
            List<AdditionalProduct> selection = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).selected == 1) {
                    selection.add(items.get(i));
                }
            }

            return selection;
        }

        return null;
    }

    /**
     * Called after each toggle with the whole current selection.
     */
    public interface SelectionListener {
        void onSelectionChanged(List<AdditionalProduct> selection);
    }

    /**
     * Looks up the card's views once, when the holder is created, so binds do not search the
     * layout again.
     */
    static class BuddleViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout backPanel;
        private TextView showNameText;
        private TextView promotionText;
        private TextView priceText;
        private TextView originalPriceText;
        private TextView iconText;
        private ImageView selectIcon;

        BuddleViewHolder(View itemView) {
            super(itemView);
            backPanel = (RelativeLayout) itemView
                    .findViewById(R.id.backpannel);
            showNameText = (TextView) itemView.findViewById(R.id.showname);
            promotionText = (TextView) itemView
                    .findViewById(R.id.promotiontext);
            priceText = (TextView) itemView.findViewById(R.id.pricetext);
            originalPriceText = (TextView) itemView
                    .findViewById(R.id.originalpricetext);
            iconText = (TextView) itemView.findViewById(R.id.icontext);
            selectIcon = (ImageView) itemView
                    .findViewById(R.id.selectIcon);

        }
    }
}
