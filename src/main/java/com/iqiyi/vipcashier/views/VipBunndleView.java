/*
 * Shows a row of add-on products under left and right titles, in two states chosen by the fold
 * flag. When fold is true, every product is listed in a horizontal RecyclerView whose adapter
 * reports selection changes back here. When fold is false, only the selected products are shown: a
 * two-column grid for two or more, a single summary panel for one, or the mid title when none.
 * bindData stores the list, derives the selection from each product's selected flag, then binds
 * the titles and the list. Clicking the mid or right title flips fold and rebuilds whichever part
 * matches the new state. The selection can be read back as a JSON array or as comma-joined codes.
 */
package com.iqiyi.vipcashier.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.util.BackgroundUtils;
import com.iqiyi.basepay.util.MoneyFormat;
import com.iqiyi.basepay.util.ResourceConfig;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.payment.model.Location;
import com.iqiyi.paywidget.model.AdditionalProduct;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.adapter.VipFoldBuddleAdapter;
import com.iqiyi.vipcashier.adapter.VipOpenBuddleAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipBunndleView extends RelativeLayout {

    private TextView leftTitle;
    private TextView midTitle;
    private TextView rightTitle;
    private RecyclerView recyclerView;
    private RelativeLayout selectedPanel;
    private VipOpenBuddleAdapter openAdapter;
    private VipFoldBuddleAdapter foldAdapter;
    /**
     * True means all products are listed for picking, false means only the selected ones are
     * summarized. Starts false.
     */
    private boolean fold;
    private String vipType;

    /**
     * The list given to bindData. It is null after bindData receives any null argument.
     */
    private List<AdditionalProduct> allBuddles;
    /**
     * Either filtered from allBuddles by updateSelectedList or replaced with the list the open
     * adapter reports. Null means nothing has been bound.
     */
    private List<AdditionalProduct> selectedBuddles;

    /**
     * Stored so that an open adapter created later by refreshBuddleList starts with the same
     * auto-renew setting.
     */
    private boolean smsPayType = false;

    private View rootView;
    /**
     * Called from the open adapter's selection listener with no null check, so it must be set
     * before that list is shown.
     */
    private BunndleSelectionCallback callback;

    public VipBunndleView(Context context) {
        super(context);
        initViews();
    }

    public VipBunndleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VipBunndleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(21)
    public VipBunndleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_buddle, this);
        leftTitle = rootView.findViewById(R.id.buddle_left_title);
        midTitle = rootView.findViewById(R.id.buddle_mid_title);
        rightTitle = rootView.findViewById(R.id.buddle_right_title);
        selectedPanel = rootView.findViewById(R.id.selecteOne);
        recyclerView = rootView.findViewById(R.id.buddleview);
    }

    public boolean getFold() {
        return fold;
    }

    /**
     * 获取选中的bunndle 的json格式
     */
    public String getSelecteBunddleJson() {
        // Builds one object per selected product with productCode and amount, in selection order.
        // For example, selected codes A and B give a two-element array whose first object holds A.
        if (selectedBuddles != null && selectedBuddles.size() > 0) {

            JSONArray json = new JSONArray();
            for (int i = 0; i < selectedBuddles.size(); i++) {
                // JSONObject.put and JSONArray.put declare JSONException. A failing entry is
                // skipped and the loop continues with the next index.
                try {
                    JSONObject bunndleObject = new JSONObject();
                    bunndleObject.put("productCode", selectedBuddles.get(i).code);
                    bunndleObject.put("amount", selectedBuddles.get(i).amount);
                    json.put(i, bunndleObject);
                } catch (Exception e) {

                }
            }
            return json.toString();
        }
        // Returned both when the selection is null and when it is empty.
        return "";
    }

    public List<AdditionalProduct> getSelectedBuddleList() {
        return selectedBuddles;
    }

    /**
     * Joins codes with commas and no spaces. For example, codes A, B and C give "A,B,C"; an empty
     * selection gives "".
     */
    public String getSelectedBunddleStr() {
        String selecteBunddle = "";

        if (selectedBuddles != null && selectedBuddles.size() > 0) {
            for (int i = 0; i < selectedBuddles.size(); i++) {
                if (StringUtils2.isEmpty(selecteBunddle)) {
                    selecteBunddle += selectedBuddles.get(i).code;
                } else {
                    selecteBunddle += ("," + selectedBuddles.get(i).code);
                }
            }
        }
        return selecteBunddle;
    }

    public void setFold(boolean fold) {
        this.fold = fold;
    }

    public void setIOnBunddleViewCallback(BunndleSelectionCallback callback) {
        this.callback = callback;
    }

    /**
     * The existing open adapter follows the flag only while fold is true, and is forced to false
     * otherwise. The flag itself is always kept for the next refreshBuddleList.
     */
    public void setSmsPaytype(boolean isSmsPaytype) {
        this.smsPayType = isSmsPaytype;
        if (openAdapter != null) {
            if (fold) {
                openAdapter.setAutoRenew(isSmsPaytype);
            } else {
                openAdapter.setAutoRenew(false);
            }
        }
    }

    public void setViptype(String viptype) {
        vipType = viptype;
    }

    private void hideRecyclerView() {
        recyclerView.setVisibility(GONE);
    }

    public void hideSelectedPanel() {
        selectedPanel.setVisibility(GONE);
    }

    /**
     * Picks, in list order, the products whose selected field equals 1. Flags 1, 0, 1 select the
     * first and third products. A null allBuddles leaves the selection null rather than empty.
     */
    public void updateSelectedList() {
        selectedBuddles = null;
        if (allBuddles != null) {
            selectedBuddles = new ArrayList<>();
            for (int i = 0; i < allBuddles.size(); i++) {
                if (allBuddles.get(i).selected == 1) {
                    selectedBuddles.add(allBuddles.get(i));
                }
            }
        }
    }

    /**
     * Each call creates a new layout manager and adapter. The branches match the click handler in
     * bindTitles: fold with at least one product, unfolded with two or more selected, and
     * otherwise the list hidden.
     */
    public void refreshBuddleList() {
        if (fold && allBuddles != null && allBuddles.size() >= 1) {
            LinearLayoutManager manger = new LinearLayoutManager(getContext());
            manger.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(manger);
            recyclerView.setVisibility(View.VISIBLE);
            openAdapter = new VipOpenBuddleAdapter(getContext(), allBuddles, vipType);
            recyclerView.setAdapter(openAdapter);
            // Auto-renew is applied from smsPayType every time the open list is rebuilt.
            openAdapter.setAutoRenew(smsPayType);

            openAdapter.setSelectionListener(new VipOpenBuddleAdapter.SelectionListener() {
                @Override
                public void onSelectionChanged(List<AdditionalProduct> bunndles) {

                    // The adapter's list replaces the selection, so the getters and the unfolded
                    // view afterward reflect what the user picked here.
                    selectedBuddles = bunndles;
                    callback.onSelectionChanged();
                }
            });

        } else if (!fold && selectedBuddles != null && selectedBuddles.size() >= 2) {
            // Two columns laid out vertically. Three selected products fill one full row and half
            // of a second.
            GridLayoutManager manger = new GridLayoutManager(getContext(), 2);
            manger.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(manger);
            recyclerView.setVisibility(View.VISIBLE);
            foldAdapter = new VipFoldBuddleAdapter(getContext(), selectedBuddles);
            recyclerView.setAdapter(foldAdapter);
        } else if (!fold && selectedBuddles != null && selectedBuddles.size() == 1) {
            hideRecyclerView();
        } else {
            hideRecyclerView();
        }
    }

    /**
     * Uses only the first selected product. With a null or empty selection it does nothing,
     * leaving the panel in whatever state it had.
     */
    public void bindSelectedPanel() {
        if (selectedBuddles != null && selectedBuddles.size() > 0) {
            selectedPanel.setVisibility(VISIBLE);
            RelativeLayout unitPanel = selectedPanel.findViewById(R.id.backpannel);
            TextView showname = selectedPanel.findViewById(R.id.showname);
            TextView priceTitle = selectedPanel.findViewById(R.id.pricetext);
            View pricBackGround = selectedPanel.findViewById(R.id.price_rectange);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) unitPanel.getLayoutParams();
            if (layoutParams != null) {
                // Zeroes the unit panel's bottom margin when it has RelativeLayout params. It is
                // skipped if the params are null.
                layoutParams.bottomMargin = 0;
                unitPanel.setLayoutParams(layoutParams);
            }

            if (!StringUtils2.isEmpty(selectedBuddles.get(0).showName)) {
                String text = getContext().getString(R.string.p_welfare_check) + selectedBuddles.get(0).showName;
                showname.setText(text);
                showname.setVisibility(VISIBLE);
            } else {
                showname.setVisibility(GONE);
            }

            // Prefixes the formatted sales price with the currency symbol. The null first argument
            // is passed through to MoneyFormat unchanged.
            String moneyText = MoneyFormat.getCurrencySymbol(null, selectedBuddles.get(0).currency) + MoneyFormat.formatAmount(selectedBuddles.get(0).salesPrice);

            if (!StringUtils2.isEmpty(moneyText)) {
                priceTitle.setText(moneyText);
                BackgroundUtils.setGradientRoundBackground(
                        priceTitle,
                        ResourceConfig.getInstance().getColor("bunddle_fold_color"),
                        ResourceConfig.getInstance().getColor("bunddle_fold_color"),
                        0,
                        StringUtils2.dipToPx(getContext(), 12), StringUtils2.dipToPx(getContext(), 12),
                        0
                );
                // The background resource id is read from ResourceConfig under the key
                // bunddle_fold.
                pricBackGround.setBackgroundResource(ResourceConfig.getInstance().getDimen("bunddle_fold"));
            } else {
                priceTitle.setVisibility(View.GONE);
                pricBackGround.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Any null argument hides the view and clears both lists. Otherwise the order matters: the
     * selection is derived first because bindTitles and refreshBuddleList both branch on
     * selectedBuddles.
     */
    public void bindData(Location leftTitle,
                         Location rightTItle,
                         List<AdditionalProduct> unitList) {
        if (leftTitle == null || rightTItle == null || unitList == null) {
            setVisibility(View.GONE);
            allBuddles = null;
            selectedBuddles = null;

        } else {
            allBuddles = unitList;
            updateSelectedList();
            setVisibility(View.VISIBLE);
            bindTitles(leftTitle, rightTItle);
            refreshBuddleList();
        }
    }

    /**
     * Sets both title texts, installs one toggle listener shared by the mid and right titles, then
     * shows the parts that fit the current fold state.
     */
    public void bindTitles(Location leftlocation, Location rightlocation) {
        leftTitle.setText(leftlocation.text);
        rightTitle.setText(rightlocation.text);
        OnClickListener rightClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The target state is computed first, and each branch writes it with setFold
                // before rebuilding, so refreshBuddleList sees the new value.
                boolean isFold = !fold;
                // For example, unfolded with three products of which one is selected: a click
                // expands to the full horizontal list, and a second click lands in the
                // single-selection branch and shows the panel.
                if (isFold && allBuddles != null && allBuddles.size() >= 1) {
                    setFold(isFold);
                    midTitle.setVisibility(GONE);
                    hideSelectedPanel();
                    refreshBuddleList();
                    updateArrow();
                } else if (!isFold && selectedBuddles != null && selectedBuddles.size() >= 2) {
                    setFold(isFold);
                    midTitle.setVisibility(GONE);
                    hideSelectedPanel();
                    refreshBuddleList();
                    updateArrow();
                } else if (!isFold && selectedBuddles != null && selectedBuddles.size() == 1) {
                    setFold(isFold);
                    midTitle.setVisibility(GONE);
                    bindSelectedPanel();
                    hideRecyclerView();
                    updateArrow();
                } else {
                    setFold(isFold);
                    midTitle.setVisibility(VISIBLE);
                    hideSelectedPanel();
                    hideRecyclerView();
                    updateArrow();
                }
            }
        };
        midTitle.setOnClickListener(rightClickListener);
        rightTitle.setOnClickListener(rightClickListener);

        // Sets the same initial visibility the click handler would produce for the current fold
        // value, without touching the RecyclerView, which refreshBuddleList handles.
        if (fold) {
            midTitle.setVisibility(GONE);
            hideSelectedPanel();
        } else {
            if (selectedBuddles != null && selectedBuddles.size() > 0) {
                if (selectedBuddles.size() == 1) {
                    midTitle.setVisibility(GONE);
                    bindSelectedPanel();
                } else {
                    midTitle.setVisibility(GONE);
                    hideSelectedPanel();
                }
            } else {
                midTitle.setVisibility(VISIBLE);
                hideSelectedPanel();
            }
        }
        updateArrow();
    }


    /**
     * Called after every fold change and at the end of bindTitles, so the right title's icon
     * always matches fold.
     */
    public void updateArrow() {
        Drawable rightArrow;
        if (fold) {
            rightArrow = getResources().getDrawable(R.drawable.p_arrow_21);
        } else {
            rightArrow = getResources().getDrawable(R.drawable.p_arrow_20);
        }
        /// 这一步必须要做,否则不会显示.
        rightArrow.setBounds(0, 0, rightArrow.getMinimumWidth(), rightArrow.getMinimumHeight());
        rightTitle.setCompoundDrawables(null, null, rightArrow, null); //设置右图标
    }

    /**
     * Fired only from the open list's selection listener. Receivers read the new selection through
     * the getters, since no data is passed.
     */
    public interface BunndleSelectionCallback {
        public void onSelectionChanged();
    }
}
