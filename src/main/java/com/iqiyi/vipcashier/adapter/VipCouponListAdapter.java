/*
 * Lists the user's VIP coupons with an exchange row pinned at position 0. setCoupons puts a blank
 * placeholder at index 0 for that row and picks the first selectable coupon when nothing is
 * selected yet. Coupon rows read the adapter's selectedKey to draw their selected state and their
 * colours. A click on a frozen coupon shows a toast or a tip, and a click on a selectable one
 * toggles the selection through selectCoupon. selectCoupon refreshes only the rows whose state
 * changed.
 */
package com.iqiyi.vipcashier.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basepay.toast.ToastHelper;
import com.iqiyi.basepay.pay.util.VipInfoUtils;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.activity.VipCouponListActivity;
import com.iqiyi.vipcashier.model.VipCouponInfo;

import java.util.ArrayList;
import java.util.List;

public class VipCouponListAdapter extends RecyclerView.Adapter<VipCouponListAdapter.CouponBaseViewHolder> {

    /**
     * Host screen. It supplies the inflater context and handles the exchange dialog, frozen-coupon
     * tips and toasts.
     */
    private VipCouponListActivity activity;
    /**
     * Owned by the adapter and refilled in place by setCoupons. Index 0 is the placeholder for the
     * add row whenever the list is non-empty.
     */
    private List<VipCouponInfo> coupons = new ArrayList<>();
    /**
     * Key of the selected coupon; null means none is selected. It survives setCoupons calls.
     */
    private String selectedKey = null;

    public VipCouponListAdapter(VipCouponListActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return getCouponCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the add row, whatever the list holds. This relies on setCoupons
        // having put the placeholder at index 0.
        if (position == 0) {
            return COUPON_ADD;
        } else {
            return COUPON_TYPE;
        }
    }

    @Override
    public CouponBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CouponBaseViewHolder holder = null;
        switch (viewType) {
            case COUPON_TYPE:
                holder = new CouponViewHolder(LayoutInflater.from(activity), parent);
                break;

            case COUPON_ADD:
                holder = new AddCouponViewHolder(LayoutInflater.from(activity), parent);
                break;

            default:
                // Not reached for the two types that getItemViewType returns.
                throw new RuntimeException("Invalid view type: " + viewType);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(CouponBaseViewHolder holder, int position) {
        // Position 0 yields the blank placeholder, which the add holder ignores because it keeps
        // the base no-op bind.
        VipCouponInfo couponInfo = getItem(position);
        holder.bind(activity, position, couponInfo);
    }

    static class CouponBaseViewHolder extends RecyclerView.ViewHolder {

        CouponBaseViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * No-op. Only CouponViewHolder overrides it, so the add row keeps the same content on
         * every bind.
         */
        void bind(Context context, int position, VipCouponInfo couponInfo) {

        }
    }

    /**
     * Example: input [A not selectable, B selectable, C selectable] with no key selected gives the
     * list [placeholder, A, B, C] and selects B's key. A null input leaves the list empty, so the
     * add row disappears too.
     */
    public void setCoupons(List<VipCouponInfo> coupons) {
        this.coupons.clear();

        if (coupons != null) {
            // first entry stands for the add-coupon item
            this.coupons.add(new VipCouponInfo());
            this.coupons.addAll(coupons);
        }

        // Chooses a default only when nothing is selected. It scans the argument rather than
        // this.coupons, so the placeholder is never picked. An existing key is kept even if the
        // new list lacks it.
        if (this.selectedKey == null && coupons != null && !coupons.isEmpty()) {
            for (VipCouponInfo couponInfo : coupons) {
                if (couponInfo.isSelectable()) {
                    selectedKey = couponInfo.key;
                    break;
                }
            }
        }
    }

    /**
     * Only stores the key. Rows show the change the next time they are bound.
     */
    public void setSelectedKey(String key) {
        this.selectedKey = key;
    }

    public String getSelectedKey() {
        return selectedKey;
    }

    @Nullable
    public VipCouponInfo getItem(int pos) {
        // Out-of-range positions return null instead of throwing.
        if (pos >= 0 && pos < getItemCount()) {
            return coupons.get(pos);
        }

        return null;
    }

    public int getCouponCount() {
        return coupons.size();
    }

    /**
     * An inner class, not static, so the click handler can reach the adapter's activity.
     */
    private class AddCouponViewHolder extends CouponBaseViewHolder {
        private View addView;

        AddCouponViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.p_vip_coupon_add_coupon_item, parent, false));
            // In TW mode the exchange label is swapped for its TW string.
            if (VipInfoUtils.isTwMode()) {
                TextView exchangeTv = itemView.findViewById(R.id.exchange_coupon_tv);
                exchangeTv.setText(R.string.p_vipcoupon_addcoupon_tw);
            }
            addView = itemView;
            addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.showExchangeDialog();
                }
            });
        }
    }

    /**
     * An inner class, so bind and selectCoupon read and write the adapter's selectedKey and
     * coupons directly.
     */
    private class CouponViewHolder extends CouponBaseViewHolder {
        private View containerView;
        private TextView feeView;
        private TextView unitView;
        private TextView nameView;
        private TextView suitableAmountView;
        private TextView conditionView;
        private TextView deadlineView;
        private TextView reminderView;
        private View lockMarkView;
        private ImageView selectedMarkView;
        CouponViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.p_vip_coupon_item, parent, false));
            containerView = itemView.findViewById(R.id.p_vipcoupon_item_container);
            feeView = itemView.findViewById(R.id.p_vipcoupon_item_coupon_fee);
            unitView = itemView.findViewById(R.id.p_vip_coupon_unit);
            nameView = itemView.findViewById(R.id.p_vipcoupon_item_coupon_name);
            suitableAmountView = itemView.findViewById(R.id.p_vipcoupon_item_suitable_amount);
            conditionView = itemView.findViewById(R.id.p_vipcoupon_item_condition_des);
            deadlineView = itemView.findViewById(R.id.p_vipcoupon_item_deadline);
            reminderView = itemView.findViewById(R.id.p_vipcoupon_item_reminder);
            lockMarkView = itemView.findViewById(R.id.p_vipcoupon_item_lock_mark);
            selectedMarkView = itemView.findViewById(R.id.p_vipcoupon_item_selected_mark);
        }

        @Override
        void bind(final Context context, final int position, final VipCouponInfo couponInfo) {
            // A null or empty selectedKey never matches, so no row is drawn as selected.
            boolean isSelected = !StringUtils2.isEmpty(selectedKey) && selectedKey.equals(couponInfo.key);
            // Frozen coupons count as enabled even when they cannot be selected, which keeps their
            // rows looking active for the unfreeze tip.
            boolean isEnable = couponInfo.isSelectable() || couponInfo.isFrozen();

            if (isSelected) {
                selectedMarkView.setSelected(true);
            } else {
                selectedMarkView.setSelected(false);
            }

            containerView.setSelected(isSelected);
            containerView.setEnabled(isEnable);

            feeView.setText(couponInfo.fee);
            nameView.setText(couponInfo.name);
            suitableAmountView.setText(couponInfo.suitableAmount);
            conditionView.setText(couponInfo.conditionDes);
            // The deadline line is formatted from one string resource that takes both the start
            // time and the deadline.
            deadlineView.setText(context.getString(R.string.p_coupon_item_deadline, couponInfo.startTime, couponInfo.deadline));
            // The reminder is hidden when empty and shown otherwise, so a recycled row drops an
            // earlier reminder.
            if (!StringUtils2.isEmpty(couponInfo.remind)) {
                reminderView.setText(couponInfo.remind);
                reminderView.setVisibility(View.VISIBLE);
            } else {
                reminderView.setVisibility(View.GONE);
            }

            // The font is loaded from assets on every bind. When it loads, it is applied to both
            // the fee and the unit.
            Typeface tFace = Typeface.createFromAsset(context.getAssets(), "fonts/p_impact_custom.ttf");
            if (tFace != null) {
                feeView.setTypeface(tFace);
                unitView.setTypeface(tFace);
            }

            // Text colours are reset on every bind, frozen or not, so a recycled view never keeps
            // the colours of the row it showed before.
            if (couponInfo.isFrozen()) {
                // A frozen row shows the lock and hides the selection mark, even when its key is
                // the selected one.
                lockMarkView.setVisibility(View.VISIBLE);
                selectedMarkView.setVisibility(View.GONE);
                setTextColors(context, couponInfo.isSelectable());
            } else {
                lockMarkView.setVisibility(View.GONE);
                // The selection mark appears only for selectable coupons. Coupons that are neither
                // frozen nor selectable show no mark at all.
                if (couponInfo.isSelectable()) {
                    selectedMarkView.setVisibility(View.VISIBLE);
                } else {
                    selectedMarkView.setVisibility(View.GONE);
                }

                setTextColors(context, couponInfo.isSelectable());
            }

            // A frozen coupon shows a toast in TW mode and the activity's tip otherwise. A
            // selectable coupon toggles its selection. Any other coupon ignores the click.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (couponInfo.isFrozen()) {
                        if (VipInfoUtils.isTwMode()) {
                            ToastHelper.showToastRes(activity, R.string.p_vipcoupon_unfreeze_notice_tw);
                        } else {
                            activity.showTip(couponInfo.key);
                        }
                    } else if (couponInfo.isSelectable()) {
                        selectCoupon(couponInfo.key, position);
                    }
                }
            });
        }

        /**
         * Toggles the selection. Example: with k1 selected at position 1, clicking k2 at position
         * 3 sets k2 and refreshes positions 1 and 3. Clicking k2 again clears the key and
         * refreshes only position 3.
         */
        public void selectCoupon(String couponKey, int position) {
            if (coupons.isEmpty()) {
                return;
            }

            // An empty key is ignored, so the current selection stays unchanged.
            if (!StringUtils2.isEmpty(couponKey)) {
                if (couponKey.equals(selectedKey)) {
                    selectedKey = null;
                    notifyItemChanged(position);
                } else {
                    int unselectedIndex = -1;
                    int selectedIndex = -1;

                    for (int i = 0; i < coupons.size(); i++) {
                        VipCouponInfo couponInfo = coupons.get(i);
                        if (couponKey.equals(couponInfo.key)) {
                            // The row index is recorded only for a selectable coupon, yet the key
                            // below is stored either way.
                            if (couponInfo.isSelectable()) {
                                selectedIndex = i;
                            }
                        } else if (couponInfo.key.equals(selectedKey)) {
                            unselectedIndex = i;
                        }
                    }

                    // The key is stored before the notifications, so the rebound rows already see
                    // the new selection.
                    selectedKey = couponKey;
                    // also need update previous selected item
                    if (unselectedIndex >= 0) {
                        notifyItemChanged(unselectedIndex);
                    }
                    if (selectedIndex >= 0) {
                        notifyItemChanged(selectedIndex);
                    }
                }
            }
        }

        /**
         * Selectable coupons use the darker pair and all others use the lighter pair. The first
         * colour goes to the four text lines, and the second to the fee and its unit.
         */
        private void setTextColors(Context context, boolean enabled) {
            int color1;
            int color2;
            if (enabled) {
                color1 = context.getResources().getColor(R.color.p_color_666666);
                color2 = context.getResources().getColor(R.color.p_color_b27a5c);
            } else {
                color1 = context.getResources().getColor(R.color.p_color_bbbbbb);
                color2 = context.getResources().getColor(R.color.p_color_cccccc);
            }

            nameView.setTextColor(color1);
            suitableAmountView.setTextColor(color1);
            conditionView.setTextColor(color1);
            deadlineView.setTextColor(color1);

            feeView.setTextColor(color2);
            unitView.setTextColor(color2);
        }
    }

    private static final int COUPON_ADD = 2;
    private static final int COUPON_TYPE = 0;
}
