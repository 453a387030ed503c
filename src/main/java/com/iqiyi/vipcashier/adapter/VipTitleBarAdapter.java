/*
 * Shows the top title bar: each VipTitle becomes an item whose text and underline change when it
 * is selected. mSelectIndex holds the selection; setData seeds it from the first entry flagged
 * selected, and each bind copies it back into every entry's isSelected flag. The gradient colours
 * come from vipType, with a default pair used for any type other than "13" or "56". Tapping an
 * unselected title stores its position, rebinds all items and then calls TitleSelectCallback.
 * Neither setData nor setSelectIndex refreshes the list, so the caller must request a rebind after
 * either.
 */
package com.iqiyi.vipcashier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.util.BackgroundUtils;
import com.iqiyi.basepay.view.LinearTextView;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.model.VipTitle;

import java.util.List;

public class VipTitleBarAdapter extends RecyclerView.Adapter<VipTitleBarAdapter.TitleBarViewHolder> {
    private Context mContext;
    private List<VipTitle> mList;
    /**
     * Public and also set through setOnSelectedCallback; the click listener calls it without a
     * null check.
     */
    public TitleSelectCallback mSelectedCallback;
    private int mSelectIndex = 0;

    public VipTitleBarAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public TitleBarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.p_vip_title_unit, parent, false);
        return new TitleBarViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull TitleBarViewHolder titleBarViewHolder, final int position) {
        final VipTitle title = getItem(position);
        // getItem returns null for positions outside the list, and such items are left as they
        // are.
        if (title == null) {
            return;
        }
        // The flag is set before showTitle and setListner, both of which read it.
        if (mSelectIndex == position) {
            title.isSelected = true;
        } else {
            title.isSelected = false;

        }
        showTitle(titleBarViewHolder, title, position);
        setListner(titleBarViewHolder, title, position);
    }

    private void setListner(TitleBarViewHolder holder, final VipTitle title, final int position) {
        // Clicks on the selected title are ignored, since its listener is cleared on bind.
        if (!title.isSelected) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is updated before the rebind so the tapped title draws as
                    // selected; the callback follows with the values captured at bind time.
                    mSelectIndex = position;
                    notifyDataSetChanged();
                    mSelectedCallback.onTitleSelected(title, position);
                }
            });
        } else {
            holder.itemView.setOnClickListener(null);
        }
    }

    private void showTitle(TitleBarViewHolder holder, VipTitle title, int position) {
        // Default gradient; vipType "13" or "56" swaps in its own pair, for example "56" gives
        // 0xFFE6652E to 0xFFE0533D.
        int startColor = 0xFFFFE9CA;
        int endColor = 0xFFE7BB78;
        if ("13".equals(title.vipType)) {
            startColor = 0xFFE7A4A0;
            endColor = 0xFFE57069;

        } else if ("56".equals(title.vipType)) {
            startColor = 0xFFE6652E;
            endColor = 0xFFE0533D;
        }
        if (title.isSelected) {
            holder.titleText.setColor(startColor, endColor);
            // isSelected came from mSelectIndex == position, so this keeps the same value.
            mSelectIndex = position;
            holder.bottomLine.setVisibility(View.VISIBLE);
            // the gradient with its corner radii (ViewStyleUtils of another version)
            BackgroundUtils.setGradientRoundBackground(holder.bottomLine, startColor, endColor, 1, 1, 1, 1);
        } else {
            holder.bottomLine.setVisibility(View.GONE);
            // Using one colour at both ends draws unselected titles in a flat colour, with no
            // underline.
            holder.titleText.setColor(0xDBFFFFFF, 0xDBFFFFFF);
        }
        holder.titleText.setText(title.name);
    }

    @Override
    public int getItemCount() {
        // A null list, as before setData is called, counts as no items.
        return mList == null ? 0 : mList.size();
    }

    /**
     * The first entry flagged selected wins, for example flags false, true, true give index 1; if
     * none is flagged the previous index stays, and entries must not be null.
     */
    public void setData(List<VipTitle> list) {
        mList = list;
        if (mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).isSelected) {
                    mSelectIndex = i;
                    break;
                }
            }
        }
    }

    public void setOnSelectedCallback(TitleSelectCallback callback) {
        mSelectedCallback = callback;
    }


    static class TitleBarViewHolder extends RecyclerView.ViewHolder {
        private LinearTextView titleText;
        private View bottomLine;

        TitleBarViewHolder(View itemView) {
            super(itemView);
            titleText = (LinearTextView) itemView.findViewById(R.id.viptitle);
            bottomLine= itemView.findViewById(R.id.bottomLine);
        }
    }

    public interface TitleSelectCallback {
        void onTitleSelected(VipTitle title, int position);
    }

    private @Nullable VipTitle getItem(int pos) {
        if (pos >= 0 && pos < getItemCount()) {
            return mList.get(pos);
        }
        return null;
    }

    public int getSelectIndex() {
        return mSelectIndex;
    }


    /**
     * Takes effect only at the next bind.
     */
    public void setSelectIndex(int selectIndex) {
        this.mSelectIndex = selectIndex;
    }
}
