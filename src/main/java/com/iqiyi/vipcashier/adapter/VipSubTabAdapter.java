/*
 * Shows a row of sub-tabs in a RecyclerView and tracks which one is selected. The selectIndex
 * field is the only record of the selection: each bind copies it into the item's isSelected flag,
 * and the styling steps and the click listener then read that flag. Tapping an unselected tab
 * stores its position, rebinds every item and then reports the tab to SubTabSelectCallback. The
 * layout treats position 0 differently from every later position and sizes each tab to about half
 * the screen. Images are loaded by putting an address in the view's tag before calling
 * ImageLoader.loadImage.
 */
package com.iqiyi.vipcashier.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.PayConfig;
import com.iqiyi.basepay.util.BackgroundUtils;
import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.model.VipSubTitle;

import java.util.List;

public class VipSubTabAdapter extends RecyclerView.Adapter<VipSubTabAdapter.SubTabViewHolder>{
    private Context mContext;
    /**
     * The caller's list is kept as given, and getItemCount reads its size directly, so it must not
     * be null.
     */
    private List<VipSubTitle> mList;
    /**
     * Set through setOnSelecteCallback; the click listener calls it with no null check, so it has
     * to be set before a tab can be clicked.
     */
    private SubTabSelectCallback mcallback;
    /**
     * Selected position; bind overwrites every item's isSelected from this, so flags already in
     * the list entries have no effect.
     */
    private int selectIndex = 0;

    /**
     * The starting selectIndex is used as given; a value outside 0..size-1 leaves every tab
     * unselected.
     */
    public VipSubTabAdapter(Context context, List<VipSubTitle> list, int selectIndex) {
        this.mContext = context;
        this.mList = list;
        this.selectIndex = selectIndex;
    }


    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they only identify an item while the list order stays the same.
        return position;
    }

    @NonNull
    @Override
    public SubTabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflated layout must hold every id that SubTabViewHolder looks up.
        View view = LayoutInflater.from(mContext).inflate(R.layout.p_vip_tab_unit, parent, false);
        return new SubTabViewHolder(view);
    }

    public void setOnSelecteCallback(SubTabSelectCallback callback) {
        this.mcallback = callback;
    }

    @Override
    public void onBindViewHolder(@NonNull SubTabViewHolder holder, final int position) {
        final VipSubTitle title = getItem(position);
        // The flag is written before any show step runs, because all of them and setListner branch
        // on it.
        if (selectIndex == position) {
            title.isSelected = true;
        } else {
            title.isSelected = false;
        }
        showBack(holder, title, position);
        showTitle(holder, title);
        showIconBackImage(holder, title, position);
        showPromotion(holder, title, position);
        setListner(holder, title, position);

    }

    private void setListner(SubTabViewHolder holder, final VipSubTitle title, final int position) {
        // A selected tab gets no listener; any listener from an earlier bind is cleared.
        if (title.isSelected) {
            holder.contentPanel.setOnClickListener(null);
        } else {
            holder.contentPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is stored before notifyDataSetChanged so the rebind marks this tab
                    // selected and clears the old one; the callback then runs with the title and
                    // position captured when this item was bound.
                    selectIndex = position;
                    notifyDataSetChanged();
                    mcallback.onTabSelected(title, position);
                }
            });
        }
    }

    // Each tab spans about half the screen width; the inner panel is inset towards the outer edge.
    private void showBack(SubTabViewHolder holder, VipSubTitle title, int position) {
        // The cast requires contentPanel to carry RecyclerView layout params, that is, to be the
        // item's root view.
        ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) holder.contentPanel.getLayoutParams();
        if (params != null) {
            // Example: on a 1080 px wide screen where dp2px gives 15 for 5 dp, the tab is 540 + 15
            // = 555 px wide.
            params.width = (CommonUtils.getScreenWidth(mContext) / 2 + CommonUtils.dp2px(mContext, 5.0F));
            holder.contentPanel.setLayoutParams(params);
        }
        RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) holder.titlePanel.getLayoutParams();
        if (contentParams != null) {
            // Same example with 10 dp as 30 px: titlePanel is 540 - 30 = 510 px wide, plus a 30 px
            // margin on one side.
            contentParams.width = (CommonUtils.getScreenWidth(mContext) / 2 - CommonUtils.dp2px(mContext, 10.0F));
            // The first tab keeps its gap on the right, every later tab on the left; both margins
            // are set so a recycled view loses the other side's value.
            if (position == 0) {
                contentParams.leftMargin = 0;
                contentParams.rightMargin = CommonUtils.dp2px(mContext, 10.0F);
            } else {
                contentParams.leftMargin = CommonUtils.dp2px(mContext, 10.0F);
                contentParams.rightMargin = 0;
            }
            holder.titlePanel.setLayoutParams(contentParams);
        }
    }

    private void showPromotion(SubTabViewHolder holder, VipSubTitle title, int position) {
        // When there is no promotion, the text view is hidden.
        if (CommonUtils.isEmpty(title.promotion)) {
            holder.promotion.setVisibility(View.GONE);
        } else {
            holder.promotion.setVisibility(View.VISIBLE);
            holder.promotion.setText(title.promotion);
            // Text and gradient colours are looked up by key in PayConfig.
            holder.promotion.setTextColor(PayConfig.getInstance().getColor("tab_promotion_text_color"));
            // the gradient with its corner radii (ViewStyleUtils of another version)
            BackgroundUtils.setGradientRoundBackground(holder.promotion, PayConfig.getInstance().getColor("tab_promotion_left_gradient_bg_color"),
                    PayConfig.getInstance().getColor("tab_promotion_right_gradient_bg_color"),
                    0, CommonUtils.dp2px(mContext, 3.0F), 0, CommonUtils.dp2px(mContext, 3.0F));
            // The cast requires the promotion label to sit inside a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.promotion.getLayoutParams();
            if (params != null) {
                // The label hugs the left edge on the first tab and the right edge on every other
                // tab.
                if (position == 0) {
                    // The opposite alignment is cleared so a reused view carries only one of them.
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                } else {
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }
                holder.promotion.setLayoutParams(params);
            }
        }
    }

    private void showIconBackImage(SubTabViewHolder holder, VipSubTitle title, int position) {
        // The icon must sit inside a LinearLayout for this cast; its size is reset to 18 by 16 dp
        // on every bind.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
        if (param != null) {
            param.width = CommonUtils.dp2px(mContext, 18.0F);
            param.height = CommonUtils.dp2px(mContext, 16.0F);
            holder.icon.setLayoutParams(param);
        }

        // Both strings are overwritten in every branch below; the initial values are never loaded.
        String icon = "";
        String type = title.vipType;
        String backImg = "";
        if (title.isSelected) {
            // The background address depends on position, vipType and whether the tab is selected,
            // so each tab slot can have its own artwork per state.
            backImg = "http://images.example/common/fix/subtab_gphone_1190new/p_vip_tab_back_" + position + "_" + type + "_select.png";
            holder.backImg.setTag(backImg);
            ImageLoader.loadImage(holder.backImg);
        } else  {
            backImg = "http://images.example/common/fix/subtab_gphone_1190new/p_vip_tab_back_" + position + "_" + type + "_unselect.png";
            holder.backImg.setTag(backImg);
            ImageLoader.loadImage(holder.backImg);
        }


        if (title.isSelected) {
            // Unlike the background, the icon address depends only on vipType and the selected
            // state, not on position.
            icon = "http://images.example/common/fix/subtab_gphone_1190new/pay_subtab_select_icon_type_" + type + "_light.png";
            holder.icon.setTag(icon);
            ImageLoader.loadImage(holder.icon);

        } else {
            icon = "http://images.example/common/fix/subtab_gphone_1190new/pay_subtab_unselect_icon_type_" + type + "_light.png";
            holder.icon.setTag(icon);
            ImageLoader.loadImage(holder.icon);
        }
    }


    private void showTitle(SubTabViewHolder holder, VipSubTitle title) {
        holder.title.setText(title.name);
        if (title.isSelected) {
            // Selected tabs use 15 dp text and unselected ones 13 dp; vipType is dereferenced
            // here, so every title needs one, and "4" picks its own colour pair.
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            if (title.vipType.equals("4")) {
                holder.title.setTextColor(0xFF6F392C);
            } else {
                holder.title.setTextColor(0xFF7C561E);
            }
        } else {
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            if (title.vipType.equals("4")) {
                holder.title.setTextColor(0xFFCCA794);
            } else {
                holder.title.setTextColor(0xFFB39A7D);
            }
        }
    }

    @Override
    public int getItemCount() {
        // No null guard here, unlike the other two adapters.
        return mList.size();
    }

    /**
     * Returns null for any position outside 0..size-1.
     */
    public @Nullable
    VipSubTitle getItem(int pos) {
        if (pos >= 0 && pos < getItemCount()) {
            return mList.get(pos);
        }
        return null;
    }

    /**
     * Looks each child view up once when the item view is inflated, so binds reuse the references.
     */
    static class SubTabViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout contentPanel;
        private RelativeLayout titlePanel;
        private TextView title;
        private ImageView icon;
        private TextView promotion;
        private ImageView backImg;
        SubTabViewHolder(View itemView) {
            super(itemView);
            contentPanel = (RelativeLayout) itemView.findViewById(R.id.content_pannle);
            backImg = (ImageView) itemView.findViewById(R.id.backImg);
            titlePanel = (RelativeLayout) itemView.findViewById(R.id.titlePannle);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            title = (TextView) itemView.findViewById(R.id.title);
            promotion= (TextView) itemView.findViewById(R.id.promotoin);

        }
    }

    /**
     * Called after selectIndex has changed and a rebind has been requested.
     */
    public interface SubTabSelectCallback {
        void onTabSelected(VipSubTitle title, int position);
    }

}
