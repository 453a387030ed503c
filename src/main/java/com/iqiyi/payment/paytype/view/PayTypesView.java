/*
 * Renders pay types in two vertical groups: an expand group that is always visible and a fold
 * group that appears after its toggle row is clicked. setPayTypes groups the list by is_hide,
 * sorts both groups and keeps one recommended entry in the expand group. It then asks the
 * IPayTypeItemViewAdapter for one ItemHolder per entry and selects the recommended or preferred
 * one. The holders list and selectedHolder are shared state: a click must pass the
 * PayTypeSelectListener veto before selection moves, and each change is redrawn through
 * onUpdateView. The item adapter must be set before setPayTypes, or no rows are built.
 */
package com.iqiyi.payment.paytype.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.basepay.parser.PayBaseModel;
import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.PayConfig;
import com.iqiyi.payment.R;
import com.iqiyi.payment.paytype.models.PayType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PayTypesView extends LinearLayout {
    private IPayTypeItemViewAdapter itemAdapter;
    /**
     * Kept across renders; renderList reapplies it to the new fold container.
     */
    private boolean expanded;
    private LinearLayout expandContainer;
    private LinearLayout foldContainer;
    /**
     * Holders of the current render in build order, expand group first; setSelected(String)
     * searches them.
     */
    private List<PayTypesView.ItemHolder> holders = new ArrayList<>();
    private ItemHolder selectedHolder;

    private PayTypesView.FoldClickListener foldClickListener;
    private PayTypesView.PayTypeSelectListener selectListener;
    private View foldToggle;

    public PayTypesView(Context context) {
        super(context);
        initialize(context);
    }

    public PayTypesView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    @TargetApi(21)
    public PayTypesView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context);
    }

    public PayTypesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    private void initialize(Context context) {
    }

    /**
     * Rebuilds all rows, then selects the first holder whose payType code equals preferPayType.
     * With an empty or unmatched code, the selection made from the recommend flags stays.
     */
    public void setPayTypes(List<PayType> payTypes, String preferPayType) {
        renderList(payTypes);
        setSelected(preferPayType);
    }

    public PayType getSelectedPayType() {
        return selectedHolder == null ? null : selectedHolder.payType;
    }

    /**
     * Also drops the container references so the next render creates and adds fresh containers.
     * Otherwise the ensure methods would fill containers that are no longer attached.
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
     * Has no effect when there is no fold group. Expanding hides the toggle, and nothing here
     * shows it again until the next render.
     */
    private void setExpanded(boolean expanded) {
        if (foldContainer != null) {
            this.expanded = expanded;
            if (expanded) {
                foldContainer.setVisibility(VISIBLE);
                foldToggle.setVisibility(GONE);
            } else {
                foldContainer.setVisibility(GONE);
            }
        }
    }

    public void setOnFoldViewClickCallback(FoldClickListener foldClickListener) {
        this.foldClickListener = foldClickListener;
    }

    public void setOnPayTypeSelectedCallback(PayTypeSelectListener selectedCallback) {
        this.selectListener = selectedCallback;
    }

    public void setPayTypeItemAdapter(IPayTypeItemViewAdapter adapter) {
        this.itemAdapter = adapter;
    }

    /**
     * Children are added in the order expand container, fold container, toggle row. With no fold
     * entries, setExpanded does nothing because removeAllViews left foldContainer null. A null or
     * empty input builds only an empty expand container.
     */
    private void renderList(List<PayType> list) {
        holders.clear();

        this.removeAllViews();
        selectedHolder = null;

        HashMap<String, List<PayType>> map = groupPayTypes(list);

        List<PayType> lstFold = new ArrayList<>();
        List<PayType> lstExpand = new ArrayList<>();
        if (map != null && !map.isEmpty()) {
            lstFold = map.get("PT_GROUP_FOLD");
            lstExpand = map.get("PT_GROUP_EXPAND");
        }

        if (lstFold.isEmpty()) {
            renderExpand(lstExpand);
        } else {
            renderExpand(lstExpand);
            renderFold(lstFold);
            addFoldToggle();
        }
        setExpanded(expanded);
    }

    private void addFoldToggle() {
        // A new toggle is inflated on each render that has fold entries; its text and colors come
        // from PayConfig keys.
        foldToggle = (RelativeLayout) View.inflate(getContext(), R.layout.p_vip_pmethod_subtitle, null);
        foldToggle.setBackgroundColor(PayConfig.getInstance().getColor("vip_base_bg_color1"));
        TextView txtP1 = foldToggle.findViewById(R.id.txt_p1);
        ImageView iv_p1 = foldToggle.findViewById(R.id.iv_p1);
        if (iv_p1 != null) {
            // the theme's down arrow by its key (ThemeManager is PayConfig's other name; it keeps
            // the theme's pictures as drawables)
            int arrow = PayConfig.getInstance().getDrawableId("down_arrow_12");
            // A zero id is skipped, leaving the layout's own image.
            if (arrow != 0) {
                iv_p1.setImageResource(arrow);
            }
        }
        if (txtP1 != null) {
            txtP1.setText(getContext().getString(R.string.pay_vip_other_selectpm));
            txtP1.setTextColor(PayConfig.getInstance().getColor("color_paytype_openmore"));
        }

        foldToggle.setId(R.id.other_pay_method);
        addView(foldToggle);

        foldToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the state first, so the fold listener receives the new value.
                setExpanded(!expanded);
                notifyFoldClick();
            }
        });
    }

    private void renderExpand(List<PayType> list) {
        ensureExpandContainer();
        addHolders(list, expandContainer);
    }


    /**
     * Clears the container if it is still attached. After removeAllViews it is null, and a new one
     * is added after the existing children.
     */
    private void ensureExpandContainer() {
        if (expandContainer == null) {
            expandContainer = new LinearLayout(getContext());
            expandContainer.setBackgroundColor(Color.TRANSPARENT);
            expandContainer.setOrientation(LinearLayout.VERTICAL);
            addView(expandContainer);
        } else {
            expandContainer.removeAllViews();
        }
    }

    private void renderFold(List<PayType> list) {
        ensureFoldContainer();
        addHolders(list, foldContainer);
    }

    private void ensureFoldContainer() {
        if (foldContainer == null) {

            foldContainer = new LinearLayout(getContext());
            foldContainer.setBackgroundColor(Color.TRANSPARENT);
            foldContainer.setOrientation(LinearLayout.VERTICAL);
            foldContainer.setId(R.id.pay_method_list_fold);

            addView(foldContainer);
        } else {
            foldContainer.removeAllViews();
        }
    }

    /**
     * Stops at the first entry the adapter cannot build a view for, so the rest of that group is
     * left out. The index passed on is the position within this group, and the last flag marks the
     * group's final entry.
     */
    private void addHolders(List<PayType> list, ViewGroup container) {
        for (int i = 0; i < list.size(); i++) {
            PayType type = list.get(i);
            ItemHolder holder = createHolder(type, i, i == list.size() - 1);
            if (holder == null || holder.view == null) {
                break;
            }
            holders.add(holder);
            container.addView(holder.view);

            updateHolderView(holder);
        }
    }

    private void syncRecommend(ItemHolder holder) {
        holder.selected = "1".equals(holder.payType.recommend);
    }

    /**
     * Returns null without an item adapter. The selected flag comes from the entry's recommend
     * value, and a selected holder becomes selectedHolder. groupPayTypes leaves at most one "1"
     * across both groups.
     */
    private ItemHolder createHolder(PayType payType, int nIndex, boolean isLast) {
        if (itemAdapter == null) {
            return null;
        }
        ItemHolder holder = itemAdapter.onCreateViewHolder(getContext(), payType, nIndex, this);
        if (holder == null || holder.view == null) {
            return null;
        }
        holder.last = isLast;

        syncRecommend(holder);
        if (holder.selected) {
            selectedHolder = holder;
        }

        // The tag lets the click listener recover its holder from the clicked view.
        holder.view.setTag(holder);
        holder.view.setId(R.id.each_pay_method);
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemHolder clickedHolder = (ItemHolder) v.getTag();
                if (clickedHolder == null || !canSelect(clickedHolder)) {
                    return;
                }
                setSelected(clickedHolder);
            }
        });

        return holder;
    }

    /**
     * Does nothing for an empty type or when that type is already selected. Otherwise it selects
     * the first matching holder, and the selection stays unchanged when none matches.
     */
    public void setSelected(String type) {
        if (CommonUtils.isEmpty(type)) {
            return;
        }

        if (selectedHolder != null && selectedHolder.payType != null &&
                TextUtils.equals(selectedHolder.payType.payType, type)) {
            return;
        }

        for (ItemHolder holder : holders) {
            if (holder.payType == null || !TextUtils.equals(holder.payType.payType, type)) {
                continue;
            }
            setSelected(holder);
            break;
        }
    }

    /**
     * Clears and redraws the old holder before marking and redrawing the new one, so this path
     * never leaves two holders flagged. Reselecting the same holder leaves it selected after two
     * redraws.
     */
    private void setSelected(ItemHolder holder) {
        if (selectedHolder != null) {
            selectedHolder.selected = false;
            updateHolderView(selectedHolder);
        }
        selectedHolder = holder;
        holder.selected = true;

        updateHolderView(holder);
    }


    /**
     * A listener returning false vetoes the click; without a listener, every click selects.
     */
    private boolean canSelect(ItemHolder holder) {
        if (this.selectListener != null && holder != null) {
            return selectListener.onPayTypeSelected(holder.payType, holder.position);
        }
        return true;
    }

    private void updateHolderView(ItemHolder holder) {
        if (itemAdapter == null) {
            return;
        }
        itemAdapter.onUpdateView(holder, this);
    }

    /**
     * Empties recommend on every fold entry so none is selected when rendered.
     */
    private List<PayType> clearRecommend(List<PayType> list) {
        if (list == null) {
            return null;
        }

        for (PayType payType : list) {
            payType.recommend = "";
        }
        return list;
    }

    /**
     * Leaves exactly one recommend "1" in a non-empty list. For example, values 0,1,1 become 0,1,0
     * and values 0,0 become 1,0.
     */
    private List<PayType> markRecommend(List<PayType> list) {
        if (list == null) {
            return null;
        }
        // Despite its name, this flag is true once the first recommend "1" is found. Later "1"
        // flags become "0", and if none is found the first entry, if any, gets "1".
        boolean noDefaultRecommend = false;
        for (int i = 0; i < list.size(); i++) {
            if ("1".equals(list.get(i).recommend)) {
                if (!noDefaultRecommend) {
                    noDefaultRecommend = true;
                } else {
                    list.get(i).recommend = "0";
                }
            }
        }
        if (!noDefaultRecommend && !list.isEmpty()) {
            list.get(0).recommend = "1";
        }

        return list;
    }

    /**
     * Splits entries by is_hide: "0" goes to the expand group, and any other value, null included,
     * goes to the fold group. groupId is written onto each entry, null entries are skipped, and a
     * null or empty list returns null. When no entry is visible, the fold entries become the
     * expand group but keep groupId PT_GROUP_FOLD, and the fold group becomes an empty immutable
     * list.
     */
    private HashMap<String, List<PayType>> groupPayTypes(List<PayType> payTypes) {
        if (payTypes == null || payTypes.size() == 0)
            return null;

        HashMap<String, List<PayType>> groups = new HashMap<>();
        List<PayType> foldList = new ArrayList<>();
        List<PayType> expandList = new ArrayList<>();
        for (PayType payType : payTypes) {
            if (payType == null)
                continue;
            if ("0".equals(payType.is_hide)) {
                payType.groupId = "PT_GROUP_EXPAND";
                expandList.add(payType);
            } else {
                payType.groupId = "PT_GROUP_FOLD";
                foldList.add(payType);
            }
        }
        foldList = PayBaseModel.sort(foldList);
        expandList = PayBaseModel.sort(expandList);
        if (expandList.isEmpty()) {
            expandList = foldList;
            foldList = Collections.emptyList();
        }
        expandList = markRecommend(expandList);
        foldList = clearRecommend(foldList);
        groups.put("PT_GROUP_FOLD", foldList);
        groups.put("PT_GROUP_EXPAND", expandList);
        return groups;
    }

    private void notifyFoldClick() {
        if (foldClickListener != null) {
            foldClickListener.onFoldClick(expanded);
        }
    }

    /**
     * The value is always true, since the toggle can be clicked only while collapsed and the click
     * expands.
     */
    public interface FoldClickListener {
        void onFoldClick(boolean isExpanded);
    }

    /**
     * Returning false keeps the current selection; position is the holder's own position field.
     */
    public interface PayTypeSelectListener {
        boolean onPayTypeSelected(PayType type, int position);
    }

    /**
     * Base for the adapter's holders; the constructor stores the view, which must not be null.
     * PayTypesView writes selected and last for the adapter to draw.
     */
    public static abstract class ItemHolder {
        public boolean selected;
        public boolean last;
        public PayType payType;
        public int position;
        View view;

        public ItemHolder(View view, PayType type, int nIndex) {
            payType = type;
            position = nIndex;
            this.view = view;
        }

        /**
         * Reads the stored view, so it fails when the holder was built without one.
         */
        public Context getContext() {
            return this.view.getContext();
        }

    }

}
