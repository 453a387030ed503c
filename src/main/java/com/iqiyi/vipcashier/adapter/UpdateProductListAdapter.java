/*
 * Lists ProductItem entries as selectable rows, each with a name, a price, an optional bubble and
 * a check image. mSelectIndex holds the selection: setData seeds it from the items' own selected
 * flags, each bind writes it back into the item's selected field, and a tap on an unselected row
 * moves it, redraws every row and then calls SelectedCallback. Rows appear only after setData,
 * since a null list reports zero items.
 */
package com.iqiyi.vipcashier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.SkinUtils;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.basepay.util.ViewStyleUtils;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.model.ProductItem;
import com.iqiyi.vipcashier.util.CheckedImageUtils;

import java.util.List;

public class UpdateProductListAdapter extends RecyclerView.Adapter<UpdateProductListAdapter.UpdateProductViewHolder> {
    private Context mContext;
    private List<ProductItem> mList;
    /**
     * -1 means no row is selected.
     */
    private int mSelectIndex = -1;
    /**
     * Called on a tap of an unselected row without a null check, so it must be set before rows can
     * be tapped.
     */
    public SelectedCallback mSelectedCallback;

    public UpdateProductListAdapter(Context context) {
        mContext = context;
    }

    @Nullable
    private ProductItem getItem(int position) {
        if (position >= 0 && position < getItemCount()) {
            return mList.get(position);
        }

        return null;
    }

    @Override
    @NonNull
    public UpdateProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.p_update_diamond_product_unit, parent, false);
        return new UpdateProductViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull UpdateProductViewHolder holder, final int position) {
        final ProductItem itemData = getItem(position);

        if (itemData != null) {

            // Each bind overwrites the item's selected flag from mSelectIndex. Once the index is
            // set, the flags in the data no longer decide the selection; only setData reads them.
            if (mSelectIndex == position) {
                itemData.selected = true;
            } else {
                itemData.selected = false;
            }

            showName(holder, itemData, position);
            showPrice(holder, itemData, position);
            showBubble(holder, itemData, position);
            showSelect(holder, itemData, position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        if (mList != null) {
            return mList.size();
        }
        
        return 0;
    }

    public int getSelectIndex() {
        return mSelectIndex;
    }

    public void setData(List<ProductItem> list) {
        mList = list;

        // The selection is taken from the data only while none has been chosen yet. Later setData
        // calls keep the existing index only while it is still within the new list.
        if (list == null || mSelectIndex >= list.size()) {
            mSelectIndex = -1;
        }
        if (mSelectIndex < 0 && list != null) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).selected) {
                    mSelectIndex = i;
                    break;
                }
            }
        }
    }

    public void setOnSelectedCallback(SelectedCallback callback) {
        mSelectedCallback = callback;
    }

    private void showBubble(UpdateProductViewHolder holder, ProductItem itemData, int position) {
        if (!CommonUtils.isEmpty(itemData.bubbleText)) {
            holder.bubbleText.setText(itemData.bubbleText);
            // The bubble uses fixed color constants rather than ThemeManager keys.
            ViewStyleUtils.applyStyle(holder.bubbleText,
                    0xFF696969,
                    0xFF404040,
                    0,
                    CommonUtils.dp2px(mContext, 3),
                    0,
                    CommonUtils.dp2px(mContext, 3));
            holder.bubbleText.setTextColor(0xFFE7BC79);
            holder.bubbleText.setVisibility(View.VISIBLE);
        } else {
            holder.bubbleText.setVisibility(View.GONE);
        }
    }

    private void showName(UpdateProductViewHolder holder, ProductItem itemData, int position) {
        holder.nameText.setText(itemData.productName);
        SkinUtils.applyTextStyle(holder.nameText, 0xFF333333, 0xDBFFFFFF);
    }

    private void showPrice(UpdateProductViewHolder holder, ProductItem itemData, int position) {
        holder.priceText.setText(itemData.priceText);
        SkinUtils.applyTextStyle(holder.priceText, 0xFFA57459, 0xFFAD6B4A);
    }

    private void showSelect(UpdateProductViewHolder holder, final ProductItem itemData, final int position) {
        CheckedImageUtils.loadCheckImage(mContext, holder.checkImage, itemData.selected);

        // The listener is attached only to unselected rows. A selected row has its listener
        // cleared, so a recycled view cannot report a position from an earlier binding.
        if (!itemData.selected) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index changes before the redraw is requested, so every rebound row sees
                    // the new selection; the callback runs last.
                    mSelectIndex = position;
                    notifyDataSetChanged();

                    mSelectedCallback.onSelected(itemData, position);
                }
            });
        } else {
            holder.itemView.setOnClickListener(null);
        }
    }

    static class UpdateProductViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView priceText;
        private TextView bubbleText;
        private ImageView checkImage;

        UpdateProductViewHolder(View v) {
            super(v);
            // The background is set once, from the theme, when the holder is created, not on each
            // bind.
            v.setBackgroundColor(ThemeManager.getInstance().getColor("vip_base_bg_color1"));
            nameText = (TextView) v.findViewById(R.id.product_name);
            priceText = (TextView) v.findViewById(R.id.product_price);
            bubbleText = (TextView) v.findViewById(R.id.product_bubble);
            checkImage = (ImageView) v.findViewById(R.id.product_check_img);
        }
    }

    public interface SelectedCallback {
        void onSelected(ProductItem product, int index);
    }
}
