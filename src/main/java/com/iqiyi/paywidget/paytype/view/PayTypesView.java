/*
 * Vertical list of payment channels with an optional folded section. setPayTypes rebuilds
 * everything: groupByHide splits the channels on is_hide into expand and fold lists, sorts each
 * one, keeps a single recommended channel in the expand list and clears recommends in the fold
 * list. addItems then asks the PayTypeItemAdapter for one row per channel, records it in items and
 * binds it. The row whose recommend is "1" starts selected, and a click asks
 * OnPayTypeSelectedListener before moving the selection. The adapter must be set before
 * setPayTypes, or no rows are built.
 */
package com.iqiyi.paywidget.paytype.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.parser.PayBaseModel;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.paywidget.R;
import com.iqiyi.paywidget.paytype.models.PayType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PayTypesView extends LinearLayout {

    /**
     * At most one row has selected true, kept that way by setSelected(PayTypeItem); populate
     * resets it to null.
     */
    private PayTypeItem selectedItem;
    private LinearLayout foldContainer;
    private LinearLayout expandContainer;

    private OnFoldViewClickListener foldCallback;
    private OnPayTypeSelectedListener selectCallback;

    private View otherButton;
    /**
     * populate does not reset this, so the fold state carries over from one setPayTypes call to
     * the next.
     */
    private boolean expanded;

    /**
     * Every row of both containers in the order it was added; setSelected(String) searches this
     * list.
     */
    private List<PayTypeItem> items = new ArrayList<>();

    /**
     * Raw type. While it is null, createItem returns null and addItems stops at once.
     */
    private PayTypeItemAdapter itemAdapter;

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


    /**
     * Keeps only the first "1" recommend and sets later ones to "0". If none is "1", the first
     * item, if any, gets it. For example, recommends "0","1","1" become "0","1","0".
     */
    private List<PayType> markRecommended(List<PayType> items) {
        if (items == null)
            return null;
        boolean selectedDefault = false;
        for (int i = 0; i < items.size(); i++) {
            if ("1".equals(items.get(i).recommend)) {
                if (!selectedDefault) {
                    selectedDefault = true;
                } else {
                    items.get(i).recommend = "0";
                }
            }
        }
        if (!selectedDefault && !items.isEmpty()) {
            items.get(0).recommend = "1";
        }
        return items;
    }

    /**
     * Sets "" rather than "0", so updateRecommend never pre-selects a folded row.
     */
    private List<PayType> clearRecommend(List<PayType> items) {
        if (items == null)
            return null;
        for (PayType item : items) {
            item.recommend = "";
        }
        return items;
    }


    /**
     * After the rebuild, a matching channel code overrides the recommended default. A null, empty
     * or unmatched code keeps the recommended row selected.
     */
    public void setPayTypes(List<PayType> payTypes, String type) {
        populate(payTypes);
        setSelected(type);
    }

    private void populate(List<PayType> payTypes) {
        items.clear();
        removeAllViews();

        selectedItem = null;


        List<PayType> foldList;
        List<PayType> expandList;
        HashMap<String, List<PayType>> groupList = groupByHide(payTypes);
        // Null or empty input makes groupByHide return null, which leaves only an empty expand
        // container.
        if (groupList == null || groupList.isEmpty()) {
            foldList = new ArrayList<>();
            expandList = new ArrayList<>();
        } else {
            foldList = groupList.get("PT_GROUP_FOLD");
            expandList = groupList.get("PT_GROUP_EXPAND");
        }

        // The fold container and its toggle row are added only when the fold list is non-empty,
        // and they go below the expand container in that order.
        if (foldList.isEmpty()) {
            fillExpandList(expandList);
        } else {
            fillExpandList(expandList);
            fillFoldList(foldList);
            addOtherButton();
        }
        // Reapplies the carried-over expanded state; this does nothing when no fold container
        // exists.
        setFoldVisible(expanded);
    }

    private void fillExpandList(List<PayType> items) {
        ensureExpandContainer();
        addItems(items, expandContainer);
    }

    private void fillFoldList(List<PayType> items) {
        ensureFoldContainer();
        addItems(items, foldContainer);
    }

    /**
     * The index passed on is the position within this container only, so an expanded row and a
     * folded row can share an index. The loop stops at the first row the adapter fails to create,
     * which drops every later channel.
     */
    private void addItems(List<PayType> items, ViewGroup container) {
        for (int i = 0; i < items.size(); i++) {
            PayType payType = items.get(i);
            boolean last = i == items.size() - 1;
            PayTypeItem paytypeItem = createItem(payType, i, last);
            if (paytypeItem == null || paytypeItem.itemView == null) {
                break;
            }
            this.items.add(paytypeItem);
            container.addView(paytypeItem.itemView);
            // Binding comes after createItem, so the adapter already sees the selected flag that
            // updateRecommend set.
            bindItemView(paytypeItem);
        }
    }

    private void bindItemView(PayTypeItem item) {
        if (itemAdapter == null) {
            return;
        }
        itemAdapter.bindViewHolder(item, this);
    }

    /**
     * After populate the overridden removeAllViews has nulled both containers, so ensure* builds a
     * new one there.
     */
    private void ensureFoldContainer() {
        if (foldContainer == null) {
            foldContainer = new LinearLayout(getContext());
            foldContainer.setBackgroundColor(Color.TRANSPARENT);
            foldContainer.setOrientation(VERTICAL);
            foldContainer.setId(R.id.pay_method_list_fold);
            addView(foldContainer);
            return;
        }
        foldContainer.removeAllViews();
    }

    private void ensureExpandContainer() {
        if (expandContainer == null) {
            expandContainer = new LinearLayout(getContext());
            expandContainer.setBackgroundColor(Color.TRANSPARENT);
            expandContainer.setOrientation(VERTICAL);
            addView(expandContainer);
            return;
        }
        expandContainer.removeAllViews();
    }

    /**
     * Returns null when there is no adapter or the adapter gives no view. The last row with
     * recommend "1" becomes selectedItem, and groupByHide leaves at most one such row.
     */
    private PayTypeItem createItem(PayType payType, int index, boolean lastOfContainer) {
        if (itemAdapter == null) {
            return null;
        }
        PayTypeItem paytypeItem = itemAdapter.createViewHolder(getContext(), payType, index, this);
        if (paytypeItem == null || paytypeItem.itemView == null) {
            return null;
        }
        paytypeItem.last = lastOfContainer;
        updateRecommend(paytypeItem);
        if (paytypeItem.selected) {
            selectedItem = paytypeItem;
        }
        // The click listener reads the row back from this tag, and every row shares the id
        // each_pay_method.
        paytypeItem.itemView.setTag(paytypeItem);
        paytypeItem.itemView.setId(R.id.each_pay_method);
        paytypeItem.itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PayTypeItem item = (PayTypeItem) v.getTag();
                // Selecting a row that is already selected still runs setSelected, which rebinds
                // it twice.
                if (item != null&&confirmSelection(item)) {
                    setSelected(item);
                }
            }
        });
        return paytypeItem;
    }

    /**
     * Example: is_hide values "0", "1" and "" put the first channel in expand and the other two in
     * fold. Null entries are skipped, and null or empty input returns null.
     */
    private HashMap<String, List<PayType>> groupByHide(List<PayType> list) {
        if (list == null || list.size() == 0) {
            return null;
        }
        HashMap<String, List<PayType>> map = new HashMap<>();
        List<PayType> fold = new ArrayList<>();
        List<PayType> open = new ArrayList<>();
        for (PayType payType : list) {
            if (payType == null)
                continue;
            if ("0".equals(payType.is_hide)) {
                payType.groupId = "PT_GROUP_EXPAND";
                open.add(payType);
            } else {
                payType.groupId = "PT_GROUP_FOLD";
                fold.add(payType);
            }
        }
        fold = PayBaseModel.sort(fold);
        open = PayBaseModel.sort(open);
        // with no expanded items, the folded ones are shown expanded instead
        if (open.isEmpty()) {
            open = fold;
            fold = Collections.emptyList();
        }
        // When everything was folded, the channels move to expand and fold becomes an immutable
        // empty list, so populate adds no toggle row.
        open = markRecommended(open);
        fold = clearRecommend(fold);
        map.put("PT_GROUP_FOLD", fold);
        map.put("PT_GROUP_EXPAND", open);
        return map;
    }


    /**
     * The selected state at creation depends only on recommend being "1".
     */
    private void updateRecommend(PayTypeItem item) {
        item.selected = "1".equals(item.payType.recommend);
    }

    /**
     * With no callback every click selects. A false from shouldSelect leaves the current selection
     * and both rows unchanged.
     */
    private boolean confirmSelection(PayTypeItem item) {
        if (selectCallback != null && item != null) {
            return selectCallback.shouldSelect(item.payType, item.index);
        }
        return true;
    }


    /**
     * Example: with "A" selected, calling with "A" does nothing, and calling with "B" selects the
     * first row whose code is "B", if there is one.
     */
    public void setSelected(String payTypeCode) {
        if (StringUtils2.isEmpty(payTypeCode)) {
            return;
        }
        if (selectedItem != null
                && selectedItem.payType != null
                && TextUtils.equals(selectedItem.payType.payType, payTypeCode)) {
            return;
        }
        for (PayTypeItem item : items) {
            if (item.payType != null
                    && TextUtils.equals(item.payType.payType, payTypeCode)) {
                setSelected(item);
                return;
            }
        }
    }

    /**
     * Rebinds the old row with selected false first, then the new row with selected true, so the
     * adapter redraws both check icons.
     */
    private void setSelected(PayTypeItem item) {
        if (selectedItem != null) {
            selectedItem.selected = false;
            bindItemView(selectedItem);
        }
        selectedItem = item;
        selectedItem.selected = true;
        bindItemView(selectedItem);
    }

    /**
     * Null only when no row was built or none was marked as selected.
     */
    public PayType getSelectedPayType() {
        return selectedItem == null ? null : selectedItem.payType;
    }


    /**
     * Nulling the containers makes the next ensureExpandContainer or ensureFoldContainer create
     * fresh ones. populate clears items before it calls this.
     */
    @Override
    public void removeAllViews() {
        if (expandContainer != null) {
            expandContainer.removeAllViews();
            expandContainer = null;
        }
        if (foldContainer != null) {
            foldContainer.removeAllViews();
            foldContainer = null;
        }
        super.removeAllViews();
    }



    /**
     * Rows that already exist are not rebound, so call this before setPayTypes.
     */
    public void setPayTypeItemAdapter(PayTypeItemAdapter itemAdapter) {
        this.itemAdapter = itemAdapter;
    }

    /**
     * Inflated with no parent and added after the fold container, so it sits at the bottom of the
     * view.
     */
    private void addOtherButton() {
        otherButton = (RelativeLayout) View.inflate(getContext(), R.layout.p_vip_pmethod_subtitle, null);
        TextView textView = (TextView) otherButton.findViewById(R.id.txt_p1);
        textView.setText(getContext().getString(R.string.pay_vip_other_selectpm));
        otherButton.setId(R.id.other_pay_method);
        addView(otherButton);
        otherButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding hides this button in setFoldVisible, so after that it cannot fold the
                // list again.
                setFoldVisible(!expanded);
                notifyFoldClick();
            }
        });
    }

    /**
     * Without a fold container, expanded is left unchanged. Collapsing does not touch the toggle
     * row's visibility.
     */
    private void setFoldVisible(boolean visible) {
        if (foldContainer == null) {
            return;
        }
        expanded = visible;
        if (expanded) {
            foldContainer.setVisibility(VISIBLE);
            otherButton.setVisibility(GONE);
        } else {
            foldContainer.setVisibility(GONE);
        }
    }

    /**
     * Passes expanded after the toggle, which is true when the fold container is now shown.
     */
    private void notifyFoldClick() {
        if (foldCallback != null) {
            foldCallback.onFoldClick(expanded);
        }
    }

    public void setOnFoldViewClickCallback(OnFoldViewClickListener foldCallback) {
        this.foldCallback = foldCallback;
    }

    public void setOnPayTypeSelectedCallback(OnPayTypeSelectedListener callback) {
        selectCallback = callback;
    }

    public interface OnFoldViewClickListener {
        void onFoldClick(boolean fold);
    }

    public interface OnPayTypeSelectedListener {
        boolean shouldSelect(PayType payType, int index);
    }


    /**
     * Base row holder. itemView is package-private, so adapters in other packages reach its
     * context and resources only through getContext2 and getResources2.
     */
    public abstract static class PayTypeItem {
        public PayType payType;
        /**
         * Set by createItem: true for the final row of its own container.
         */
        public boolean last;
        public boolean selected;

        View itemView;
        public int index;

        public PayTypeItem(View itemView, PayType payType, int index) {
            this.payType = payType;
            this.index = index;
            this.itemView = itemView;
        }


        public Context getContext2() {
            return itemView.getContext();
        }

        public Resources getResources2() {
            return itemView.getContext().getResources();
        }

    }

}
