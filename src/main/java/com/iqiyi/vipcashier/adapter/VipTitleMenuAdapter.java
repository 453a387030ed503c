/*
 * Shows a list of Location entries as menu panels, each with an icon, a label and a click that
 * reports its position to MenuItemClickCallback. Null entries still take a slot but their panel is
 * hidden, and the first and last non-null entries get a 20 dp outer margin. MenuViewHolder records
 * the layout's own margins when a view is inflated, so a recycled panel can return to them. The
 * fourth position shows a red dot unless a stored flag says it has been clicked.
 */
package com.iqiyi.vipcashier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.util.PrefsStore;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.basepay.util.ViewStyleUtils;
import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.model.Location;

import java.util.List;

/**
 * Declared with an untyped holder; onBindViewHolder casts it to MenuViewHolder, which
 * onCreateViewHolder always returns.
 */
public class VipTitleMenuAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Location> locations;
    /**
     * May be null; the click listener checks before calling it.
     */
    private MenuItemClickCallback clickCallback;

    public VipTitleMenuAdapter(Context context, List<Location> locations, MenuItemClickCallback callback) {
        this.context = context;
        this.locations = locations;
        this.clickCallback = callback;
    }

    @Override
    public int getItemCount() {
        return locations == null ? 0 : locations.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.p_vip_title_menu_item, parent, false);
        return new MenuViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        View rootView = holder.itemView;
        RelativeLayout panel =  rootView.findViewById(R.id.panel);

        // A position past the end of the list hides its panel instead of binding.
        if (locations != null && locations.size() > position) {
            final Location location = locations.get(position);

            // A null entry is hidden but still counted by getItemCount, so it keeps its slot.
            if (location == null) {
                panel.setVisibility(View.GONE);
                return;
            }

            panel.setVisibility(View.VISIBLE);

            // Edge positions get the 20 dp margin; other positions get the layout's own margins back,
            // so a recycled panel does not keep an edge margin from an earlier position.
            MenuViewHolder menuHolder = (MenuViewHolder) holder;
            RecyclerView.MarginLayoutParams layoutParams = (RecyclerView.MarginLayoutParams) panel.getLayoutParams();
            // Example: for [null, A, B, null] the first non-null index is 1 and the last is 2, so
            // A gets 20 dp on the left and B gets 20 dp on the right; a single entry gets both.
            layoutParams.leftMargin = position == getFirstNonNullIndex()
                    ? CommonUtils.dp2px(holder.itemView.getContext(), 20.0F) : menuHolder.defaultLeftMargin;
            layoutParams.rightMargin = position == getLastNonNullIndex()
                    ? CommonUtils.dp2px(holder.itemView.getContext(), 20.0F) : menuHolder.defaultRightMargin;
            panel.setLayoutParams(layoutParams);

            // The panel colour is looked up by key and drawn with a 4.5 corner radius.
            ViewStyleUtils.setRoundBackground(panel, ThemeManager.getInstance().getColor("titleBar_more_item_bg_color"), 4.5f);

            ImageView icon = rootView.findViewById(R.id.panel_img);
            icon.setTag(location.icon);
            ImageLoader.loadImage(icon);
            TextView text = rootView.findViewById(R.id.panel_title);
            text.setText(location.text);
            // The listener sits on the item root, and the position is captured when the item is
            // bound.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickCallback != null) {
                        clickCallback.onItemClick(position, v);
                    }
                }
            });
            // The fourth entry shows a red dot until it has been clicked once.
            if (position == 3 && !"1".equals(PrefsStore.getString3(holder.itemView.getContext(), "hasClickedVIPCashierPhonePay", "", false))) {
                rootView.findViewById(R.id.panel_red_point).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.panel_red_point).setVisibility(View.GONE);
            }
        } else {
            panel.setVisibility(View.GONE);
        }
    }

    /**
     * Scans from the end; returns 0 when the list is empty or every entry is null.
     */
    private int getLastNonNullIndex() {
        if (getItemCount() <= 0) {
            return 0;
        }

        for(int i = getItemCount() - 1; i >= 0; i--) {
            if (locations.get(i) != null) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Scans from the start; the 0 fallback for a null or all-null list only affects panels that
     * are already hidden.
     */
    private int getFirstNonNullIndex() {
        if (locations == null) {
            return 0;
        }

        for(int i = 0; i < getItemCount(); i++) {
            if (locations.get(i) != null) {
                return i;
            }
        }

        return 0;
    }

    static class MenuViewHolder extends RecyclerView.ViewHolder {

        int defaultLeftMargin;
        int defaultRightMargin;

        public MenuViewHolder(@NonNull View itemView) {
            super(itemView);
            // Read once, right after inflation and before any bind changes the margins; the
            // panel's params must be margin params for this cast.
            RecyclerView.MarginLayoutParams layoutParams = (RecyclerView.MarginLayoutParams) itemView.findViewById(R.id.panel).getLayoutParams();
            defaultLeftMargin = layoutParams.leftMargin;
            defaultRightMargin = layoutParams.rightMargin;
        }
    }

    public interface MenuItemClickCallback {
        void onItemClick(int pos, View view);
    }
}
