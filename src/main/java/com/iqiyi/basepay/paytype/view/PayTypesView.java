/*
 * Renders a vertical list of payment methods, split into an always-visible group and a folded
 * group behind an expandable "other methods" row, and tracks which method is selected. setPayTypes
 * rebuilds everything: groupPayTypes splits items by is_hide, sorts each group and normalises
 * recommend flags. addHolders then asks the item adapter for one holder per item, and the
 * recommended item starts selected until the caller's code replaces it. Clicks go through
 * PayTypeSelectListener, which can veto a selection, and each change redraws the old and new
 * holders through the adapter. The adapter must be set before setPayTypes, or no rows are created.
 */
package com.iqiyi.basepay.paytype.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.basepay.R;
import com.iqiyi.basepay.util.PayConfig;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.basepay.parser.PayBaseModel;
import com.iqiyi.basepay.paytype.models.PayType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PayTypesView extends LinearLayout {
    /**
     * Group keys in the map from groupPayTypes; each is also written into PayType.groupId.
     */
    private static final String PT_GROUP_FOLD = "PT_GROUP_FOLD";
    private static final String PT_GROUP_EXPAND = "PT_GROUP_EXPAND";

    private IPayTypeItemViewAdapter itemAdapter;
    private LinearLayout expandLayout;
    private PayTypeSelectListener payTypeSelectListener;
    /**
     * Holds the holders of both groups, so setSelected can search by code across them; each
     * holder's position counts only within its own group.
     */
    private List<PayMethodViewHolder> holders = new ArrayList<>();
    private FoldClickListener foldClickListener;
    private PayMethodViewHolder selectedHolder;
    private View otherPayMethodRow;
    private LinearLayout foldLayout;
    /**
     * Kept across re-renders, so a list that was expanded stays expanded after setPayTypes.
     */
    private boolean foldExpanded;

    public PayTypesView(Context context) {
        super(context);
        init(context);
    }

    public PayTypesView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PayTypesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PayTypesView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {

    }

    public void setOnPayTypeSelectedCallback(PayTypeSelectListener payTypeSelectListener) {
        this.payTypeSelectListener = payTypeSelectListener;
    }

    public void setPayTypeItemAdapter(IPayTypeItemViewAdapter adapter) {
        this.itemAdapter = adapter;
    }

    /**
     * Rendering comes first so that the holders exist when the selection by code is applied.
     */
    public void setPayTypes(List<PayType> payTypes, String selectedPayType) {
        renderPayTypes(payTypes);
        setSelected(selectedPayType);
    }

    /**
     * An empty code is ignored, the current selection stops the search early, and an unknown code
     * leaves the recommended item selected.
     */
    public void setSelected(String payTypeCode) {
        if (StringUtils2.isEmpty(payTypeCode)) {
            return;
        }

        if (selectedHolder != null && selectedHolder.payType != null) {
            if (TextUtils.equals(selectedHolder.payType.payType, payTypeCode)) {
                return;
            }
        }

        for (PayMethodViewHolder holder : holders) {
            if (holder.payType != null) {
                if (TextUtils.equals(holder.payType.payType, payTypeCode)) {
                    setSelected(holder);
                    break;
                }
            }
        }
    }

    /**
     * 确保列表中只有一个推荐项
     */
    private List<PayType> ensureSingleRecommend(List<PayType> payTypes) {
        // Keeps the first "1" and sets later ones to "0". When none is found, the first item,
        // if any, becomes recommended.
        if (payTypes == null) {
            return null;
        }
        boolean hasFoundRecommend = false;
        // For example, recommend values ["0","1","1"] become ["0","1","0"]; values ["",""] find no
        // "1", so the first becomes "1".
        for (int i = 0; i < payTypes.size(); i++) {
            if ("1".equals(payTypes.get(i).recommend)) {
                if (!hasFoundRecommend) {
                    hasFoundRecommend = true;
                } else {
                    payTypes.get(i).recommend = "0";
                }
            }
        }

        if (!hasFoundRecommend && !payTypes.isEmpty()) {
            payTypes.get(0).recommend = "1";
        }

        return payTypes;
    }

    /**
     * 清除推荐字段
     */
    private List<PayType> clearRecommendFlags(List<PayType> payTypes) {
        // Fold items get "" so none of them starts selected in createHolder.
        if (payTypes == null) {
            return null;
        }
        for (PayType payType :
                payTypes) {
            payType.recommend = "";
        }
        return payTypes;
    }

    /**
     * Added after the fold layout, so it appears below the folded items; clicking it toggles the
     * fold and tells the fold listener.
     */
    private void addOtherPayMethodRow() {
        otherPayMethodRow = (RelativeLayout) View.inflate(getContext(), R.layout.p_vip_pmethod_subtitle, null);
        otherPayMethodRow.setBackgroundColor(PayConfig.getInstance().getColor("color_vip_page_back"));
        TextView txtWorld = (TextView) otherPayMethodRow.findViewById(R.id.txt_p1);
        if (txtWorld != null) {
            txtWorld.setText(getContext().getString(R.string.pay_vip_other_selectpm));
            txtWorld.setTextColor(PayConfig.getInstance().getColor("color_sub_title_text"));
        }

        otherPayMethodRow.setId(R.id.other_pay_method);
        addView(otherPayMethodRow);
        otherPayMethodRow.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setFoldExpanded(!foldExpanded);
                        notifyFoldClick();
                    }
                });
    }

    private void notifyFoldClick() {
        if (foldClickListener != null) {
            foldClickListener.onFoldToggle(foldExpanded);
        }
    }

    public void setOnFoldViewClickCallback(FoldClickListener foldClickListener) {
        this.foldClickListener = foldClickListener;
    }

    /**
     * The old holder is deselected and redrawn before the new one, so the adapter never shows two
     * selected rows.
     */
    private void setSelected(PayMethodViewHolder holder) {
        if (selectedHolder != null) {
            selectedHolder.selected = false;
            updateHolderView(selectedHolder);
        }
        selectedHolder = holder;
        selectedHolder.selected = true;
        updateHolderView(selectedHolder);
    }

    private void renderPayTypes(List<PayType> payTypes) {
        holders.clear();
        removeAllViews();
        // Cleared so that createHolder can set the recommended holder as the new selection.
        selectedHolder = null;
        HashMap<String, List<PayType>> groups = groupPayTypes(payTypes);

        List<PayType> foldList = new ArrayList<>();
        List<PayType> expandList = new ArrayList<>();

        // A null or empty input makes groups null, leaving both lists empty: an empty expand
        // layout is added and there is no fold row.
        if (groups != null && !groups.isEmpty()) {
            foldList = groups.get(PT_GROUP_FOLD);
            expandList = groups.get(PT_GROUP_EXPAND);
        }

        // Without fold items, neither the fold layout nor the "other methods" row is created.
        if (foldList.isEmpty()) {
            fillExpandList(expandList);
        } else {
            fillExpandList(expandList);
            fillFoldList(foldList);

            addOtherPayMethodRow();
        }

        // Reapplies the stored expand state to the new fold layout; without fold items this
        // changes nothing.
        setFoldExpanded(foldExpanded);
    }

    /**
     * For example, is_hide values "1","0","1" give one expand item and two fold items; if all were
     * "1", all three would move to the expand group and the fold group would be empty.
     */
    private HashMap<String, List<PayType>> groupPayTypes(List<PayType> payTypes) {
        if (payTypes == null || payTypes.size() == 0) {
            return null;
        }

        HashMap<String, List<PayType>> groups = new HashMap<>();
        List<PayType> normal = new ArrayList<>();
        List<PayType> extend = new ArrayList<>();

        for (PayType payType : payTypes) {
            if (payType == null) {
                continue;
            }
            if ("0".equals(payType.is_hide)) {
                payType.groupId = PT_GROUP_EXPAND;
                extend.add(payType);
            } else {
                payType.groupId = PT_GROUP_FOLD;
                normal.add(payType);
            }
        }

        List<PayType> fold = PayBaseModel.sort(normal);
        List<PayType> expand = PayBaseModel.sort(extend);
        // 没有展开项时，折叠项全部展开显示
        if (expand.isEmpty()) {
            expand = fold;
            fold = Collections.emptyList();
        }

        // The visible group thus has exactly one recommended item when it is non-empty, and it
        // becomes the default selection.
        ensureSingleRecommend(expand);
        clearRecommendFlags(fold);

        groups.put(PT_GROUP_FOLD, fold);
        groups.put(PT_GROUP_EXPAND, expand);

        return groups;
    }

    private void fillExpandList(List<PayType> payTypes) {
        ensureExpandLayout();
        addHolders(payTypes, expandLayout);
    }

    private void fillFoldList(List<PayType> payTypes) {
        ensureFoldLayout();
        addHolders(payTypes, foldLayout);
    }

    public PayType getSelectedPayType() {
        return selectedHolder == null ? null : selectedHolder.payType;
    }

    /**
     * The child layouts are nulled as well, so the ensure methods create new ones and add them in
     * call order: expand, fold, then the row.
     */
    @Override
    public void removeAllViews() {
        if (expandLayout != null) {
            expandLayout.removeAllViews();
            expandLayout = null;
        }

        if (foldLayout != null) {
            foldLayout.removeAllViews();
            foldLayout = null;
        }
        super.removeAllViews();
    }

    /**
     * Does nothing without a fold layout. Expanding shows the fold list and hides the row;
     * collapsing hides only the fold list.
     */
    private void setFoldExpanded(boolean expand) {
        if (foldLayout != null) {
            foldExpanded = expand;
            if (foldExpanded) {
                foldLayout.setVisibility(View.VISIBLE);
                otherPayMethodRow.setVisibility(View.GONE);
            } else {
                foldLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * After removeAllViews this always creates and appends a new layout; the else branch only
     * empties an existing one.
     */
    private void ensureFoldLayout() {
        if (foldLayout == null) {
            foldLayout = new LinearLayout(getContext());
            foldLayout.setBackgroundColor(Color.TRANSPARENT);
            foldLayout.setOrientation(VERTICAL);
            foldLayout.setId(R.id.pay_method_list_fold);
            addView(foldLayout);
        } else {
            foldLayout.removeAllViews();
        }
    }

    private void ensureExpandLayout() {
        if (expandLayout == null) {
            expandLayout = new LinearLayout(getContext());
            expandLayout.setBackgroundColor(Color.TRANSPARENT);
            expandLayout.setOrientation(VERTICAL);
            addView(expandLayout);
        } else {
            expandLayout.removeAllViews();
        }
    }

    /**
     * position is the index within this group and isLast marks each group's final item; a null
     * holder or view stops the loop, so later items are skipped.
     */
    private void addHolders(List<PayType> payTypes, ViewGroup layout) {
        for (int i = 0; i < payTypes.size(); i++) {
            PayType payType = payTypes.get(i);
            PayMethodViewHolder holder = createHolder(payType, i, i == payTypes.size() - 1);
            if (holder == null || holder.view == null) {
                break;
            }
            holders.add(holder);
            layout.addView(holder.view);
            updateHolderView(holder);
        }
    }

    /**
     * The adapter's holder is overridden here: selected comes from the recommend flag, the view is
     * tagged with its holder, and a click listener is attached.
     */
    private PayMethodViewHolder createHolder(final PayType payType, int i, boolean isLast) {
        if (itemAdapter == null) {
            return null;
        }
        PayMethodViewHolder holder = itemAdapter.onCreateViewHolder(getContext(), payType, i, this);
        if (holder == null || holder.view == null) {
            return null;
        }
        holder.isLast = isLast;
        applyRecommendFlag(holder);

        // The last recommended holder created wins, which stays unique because
        // ensureSingleRecommend leaves one "1" in the visible group and clearRecommendFlags blanks
        // the folded group.
        if (holder.selected) {
            selectedHolder = holder;
        }

        holder.view.setTag(holder);
        holder.view.setId(R.id.each_pay_method);
        // The holder is read back from the view's tag, and the selection changes only if
        // confirmSelection agrees.
        holder.view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PayMethodViewHolder tag = (PayMethodViewHolder) v.getTag();
                        if (tag != null && confirmSelection(tag)) {
                            setSelected(tag);
                        }
                    }
                });

        return holder;
    }

    private void applyRecommendFlag(PayMethodViewHolder holder) {
        holder.selected = "1".equals(holder.payType.recommend);
    }

    private void updateHolderView(PayMethodViewHolder holder) {
        if (itemAdapter == null) {
            return;
        }
        itemAdapter.onUpdateView(holder, this);
    }

    /**
     * With no listener every click is accepted; a listener returning false keeps the current
     * selection.
     */
    private boolean confirmSelection(PayMethodViewHolder holder) {
        if (payTypeSelectListener != null && holder != null) {
            return payTypeSelectListener.onPayTypeSelected(holder.payType, holder.position);
        }
        return true;
    }

    /**
     * Adapters subclass this. view is package-private, so outside this package it can be set only
     * through the constructor.
     */
    public static abstract class PayMethodViewHolder {
        public PayType payType;
        public int position;
        public boolean selected;
        View view;
        public boolean isLast;

        public PayMethodViewHolder(View view, PayType payType, int i) {
            this.payType = payType;
            this.position = i;
            this.view = view;
        }

        public Context getContext2() {
            return view.getContext();
        }
    }

    public interface PayTypeSelectListener {
        boolean onPayTypeSelected(PayType payType, int position);
    }

    public interface FoldClickListener {
        void onFoldToggle(boolean expand);
    }
}
