/*
 * Shows extra bundle products as rows that each hold a name and a price tag. onBindViewHolder
 * fetches the item for the position and fills the name view and the price tag through two helpers.
 * The name is prefixed with a string resource, and the price is built from the item's currency
 * symbol and formatted sales price. Stable ids are the row positions.
 */
package com.iqiyi.vipcashier.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.basepay.util.BackgroundUtils;
import com.iqiyi.basepay.util.MoneyFormat;
import com.iqiyi.basepay.util.ResourceConfig;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.paywidget.model.AdditionalProduct;
import com.iqiyi.vipcashier.R;

import java.util.List;

public class VipFoldBuddleAdapter extends RecyclerView.Adapter<VipFoldBuddleAdapter.FoldBuddleViewHolder> {

    private Context context;
    /**
     * Held by reference. getItemCount dereferences it, so it must not be null.
     */
    private List<AdditionalProduct> items;

    static class FoldBuddleViewHolder extends RecyclerView.ViewHolder{

        private TextView nameView;
        private TextView priceView;
        private View rectangleView;

        FoldBuddleViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.showname);
            priceView = view.findViewById(R.id.pricetext);
            rectangleView = view.findViewById(R.id.price_rectange);
        }
    }

    public VipFoldBuddleAdapter(Context context, List<AdditionalProduct> items) {
        this.context = context;
        this.items = items;
    }

    private void bindCheckText(FoldBuddleViewHolder holder, final AdditionalProduct bundleItem) {
        // Rows with no name hide the name view, and it is made visible again on rebind, so a
        // recycled row shows the name for a later item that has one.
        if (!StringUtils2.isEmpty(bundleItem.showName)) {
            // The name line is the check-label resource followed directly by the product's show
            // name, with no separator added.
            String text = context.getString(R.string.p_welfare_check) + bundleItem.showName;
            holder.nameView.setText(text);
            holder.nameView.setVisibility(View.VISIBLE);
        } else {
            holder.nameView.setVisibility(View.GONE);
        }
    }

    private void bindFoldTag(FoldBuddleViewHolder holder, final AdditionalProduct bundleItem) {
        // The price text is the currency symbol for the item's currency followed by the formatted
        // sales price, with null as the first symbol argument.
        String fold = MoneyFormat.getCurrencySymbol(null, bundleItem.currency)
                + MoneyFormat.formatAmount(bundleItem.salesPrice);

        if(!StringUtils2.isEmpty(fold)){
            holder.priceView.setText(fold);
            // The price tag uses one configured colour at both gradient ends. Two of its corner
            // radii are 12dp and the other two are square.
            BackgroundUtils.setGradientRoundBackground(holder.priceView, ResourceConfig.getInstance().getColor("bunddle_fold_color"),
                    ResourceConfig.getInstance().getColor("bunddle_fold_color"),0, StringUtils2.dipToPx(context, 12f),StringUtils2.dipToPx(context, 12f), 0);
            // The background resource id for the side rectangle is looked up by key in
            // ResourceConfig.
            holder.rectangleView.setBackgroundResource(ResourceConfig.getInstance().getDimen("bunddle_fold"));
        } else {
            holder.priceView.setVisibility(View.GONE);
            holder.rectangleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull FoldBuddleViewHolder holder, int position) {
        // Positions passed here are within range, so getItem returns the item rather than null.
        AdditionalProduct item = getItem(position);

        bindCheckText(holder, item);
        bindFoldTag(holder, item);
    }

    @Nullable
    public AdditionalProduct getItem(int pos) {
        if (pos >= 0 && pos < getItemCount()) {
            return items.get(pos);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public FoldBuddleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent so the row's layout params apply, but not attached;
        // RecyclerView attaches it.
        View view = LayoutInflater.from(context).inflate(R.layout.p_vip_fold_buddle_unit, parent, false);
        FoldBuddleViewHolder holder = new FoldBuddleViewHolder(view);

        return holder;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes whenever items are inserted or
        // removed before it.
        return position;
    }
}
