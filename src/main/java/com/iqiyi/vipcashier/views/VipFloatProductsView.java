/*
 * A bottom panel that lists product groups, keeps two selected product slots, and toggles an
 * auto-renew switch. The caller runs setData, optionally setOnChange, then show. show renders the
 * texts and the close and switch handlers, then builds the list from vipProductGroups when
 * auto-renew is on, or from productGroups when it is off. A row click updates one slot and
 * rewrites the selected, checked and selectOrder flags across both group lists. It then writes the
 * matching items into productsA and productsB, reports them through the listener and hides the
 * panel. Closing reports position -1 instead.
 */
package com.iqiyi.vipcashier.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.util.PayConfig;
import com.iqiyi.basepay.utils.RoundBackgroundUtil;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.adapter.VipFloatProductAdapter;
import com.iqiyi.vipcashier.model.MixProductsData;
import com.iqiyi.vipcashier.model.ProductInfo;
import com.iqiyi.vipcashier.pingback.CashierStats;

import java.util.List;

public class VipFloatProductsView extends LinearLayout {
    private ImageView closeButton;

    private TextView titleView;

    private RecyclerView recyclerView;

    private VipFloatProductAdapter adapter;

    /**
     * Toggled by the switch views. It picks which group list the adapter shows and which texts
     * appear.
     */
    private boolean autoRenewEnabled;

    private View inflatedView;
    private View upTransparentPanel;
    private ImageView switcherImage;
    private TextView autoStatusView;
    private TextView autoStatusView2;
    private View rootView;

    private String autoRenewOnText;

    private String autoRenewOffText;
    private String autoRenewOnSubText;
    private String autoRenewOffSubText;

    /**
     * Two-item list paired with productGroups: row clicks write its matching items into indexes 0
     * and 1. productsB plays the same role for vipProductGroups.
     */
    private List<ProductInfo> productsA;

    private List<ProductInfo> productsB;

    /**
     * Built from setData's expire value and used only in stats events.
     */
    private String periodText;
    private String productCode;
    private String mixTitle;
    /**
     * Slot keys: product pids for the first and second selection. A click on a product other than
     * selectedKeyB's pid replaces the first slot.
     */
    private String selectedKeyA;

    private String selectedKeyB;
    /**
     * Each slot keeps both amount (Id) and altAmount (Code). Matching uses altAmount when the
     * slot's sku type is "94f865839c851009" and amount otherwise, and setData sets the unused one
     * to -1.
     */
    private int firstSelectedId;

    private int secondSelectedId;
    private List<MixProductsData> productGroups;

    private List<MixProductsData> vipProductGroups;
    private ProductChangeListener changeListener;

    private int firstSelectedCode;

    private int secondSelectedCode;
    private String firstSkuType;

    private String secondSkuType;

    public VipFloatProductsView(Context context) {
        super(context);
        initViews();
    }

    public VipFloatProductsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VipFloatProductsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(21)
    public VipFloatProductsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    // 设置数据及更新混合组件事件绑定时触发改变事件的参数
    public void setData(boolean autoRenew, int expire, String productCode,
                        String mixTitle, String autoRenewOnText, String autoRenewOffText, String autoRenewOnSubText, String autoRenewOffSubText, List<ProductInfo> productsA, List<ProductInfo> productsB, List<MixProductsData> productGroups, List<MixProductsData> vipProductGroups) {
        // Only stores values. No view is touched here, so show must run afterwards to render
        // anything.
        this.autoRenewEnabled = autoRenew;
        this.periodText = String.valueOf(expire);
        this.productCode = productCode;
        this.mixTitle = mixTitle;
        this.autoRenewOffText = autoRenewOffText;
        this.autoRenewOnText = autoRenewOnText;
        this.autoRenewOnSubText = autoRenewOnSubText;
        this.autoRenewOffSubText = autoRenewOffSubText;
        this.productsA = productsA;
        this.productsB = productsB;

        //混合产品的前两个为默认选中的产品
        if (this.productsA != null && this.productsA.size() >= 2) {
            selectedKeyA = this.productsA.get(0).pid;
            selectedKeyB = this.productsA.get(1).pid;
            firstSkuType = this.productsA.get(0).productType;
            secondSkuType = this.productsA.get(1).productType;
            if ("94f865839c851009".equals(firstSkuType)) {
                firstSelectedCode = this.productsA.get(0).altAmount;
                firstSelectedId = -1;
            } else {
                firstSelectedCode = -1;
                firstSelectedId = this.productsA.get(0).amount;
            }
            // The second item's match field follows the second item's own type.
            if ("94f865839c851009".equals(secondSkuType)) {
                secondSelectedId = -1;
                secondSelectedCode = this.productsA.get(1).altAmount;
            } else {
                secondSelectedId = this.productsA.get(1).amount;
                secondSelectedCode = -1;
            }
        } else if (this.productsB != null && this.productsB.size() >= 2) {
            selectedKeyA = this.productsB.get(0).pid;
            selectedKeyB = this.productsB.get(1).pid;
            firstSkuType = this.productsB.get(0).productType;
            secondSkuType = this.productsB.get(1).productType;
            if ("94f865839c851009".equals(firstSkuType)) {
                firstSelectedCode = this.productsB.get(0).altAmount;
                firstSelectedId = -1;
            } else {
                firstSelectedCode = -1;
                firstSelectedId = this.productsB.get(0).amount;
            }
            if ("94f865839c851009".equals(secondSkuType)) {
                secondSelectedId = -1;
                secondSelectedCode = this.productsB.get(1).altAmount;
            } else {
                secondSelectedId = this.productsB.get(1).amount;
                secondSelectedCode = -1;
            }
        }
        this.productGroups = productGroups;
        this.vipProductGroups = vipProductGroups;
    }

    // 设置事件点击改变监听事件
    public void setOnChange(ProductChangeListener onChange) {
        // May stay null. Both places that report changes check for it.
        this.changeListener = onChange;
    }

    // 绑定自动续费开关点击事件，切换后刷新文案和列表
    private void bindSwitchClick() {
        // The initial image reflects the current state. Each click flips the state, rewrites the
        // texts, and rebuilds the adapter so the list switches group lists. Stats are sent last,
        // with the new state.
        if (autoRenewEnabled) {
            switcherImage.setBackgroundResource(R.drawable.p_switch_open);
        } else {
            switcherImage.setBackgroundResource(R.drawable.p_switch_close);
        }
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoRenewEnabled = !autoRenewEnabled;
                if (autoRenewEnabled) {
                    switcherImage.setBackgroundResource(R.drawable.p_switch_open);
                } else {
                    switcherImage.setBackgroundResource(R.drawable.p_switch_close);
                }
                bindTexts();
                setupAdapter();
                CashierStats.sendAutoRenewSwitchClick(autoRenewEnabled);
            }
        };
        // All three views share one listener, so tapping either status text toggles the switch
        // just like the image.
        autoStatusView.setOnClickListener(onClickListener);
        autoStatusView2.setOnClickListener(onClickListener);
        switcherImage.setOnClickListener(onClickListener);
    }

    /**
     * Runs from show and on each toggle. Each run also replaces the close handlers, which read the
     * fields at click time.
     */
    private void bindTexts() {
        titleView.setText(mixTitle);
        titleView.setTextColor(PayConfig.getInstance().getColor("color_0xff222222_0xdbffffff"));
        if (autoRenewEnabled) {
            autoStatusView.setText(autoRenewOnText);
            autoStatusView2.setText(autoRenewOnSubText);
        } else {
            autoStatusView.setText(autoRenewOffText);
            autoStatusView2.setText(autoRenewOffSubText);
        }
        autoStatusView.setTextColor(PayConfig.getInstance().getColor("color_0xff666666_0x75ffffff"));
        autoStatusView2.setTextColor(PayConfig.getInstance().getColor("color_0xffa57459_0xff936456"));
        View.OnClickListener closeClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing hides the panel and reports pos -1 with the lists unchanged, so the
                // listener can tell a close apart from a row choice (0 or 1).
                setVisibility(View.GONE);
                if (changeListener != null) {
                    changeListener.onChange(autoRenewEnabled, productsA, productsB, -1, productGroups, vipProductGroups);
                }
                CashierStats.sendFloatProductClick(productCode, periodText, autoRenewEnabled);
            }
        };
        upTransparentPanel.setOnClickListener(closeClick);
        closeButton.setOnClickListener(closeClick);

    }

    /**
     * Public and called from show, so the color is read from PayConfig again at each showing.
     */
    public void applyBackground() {
        if (rootView != null) {
            RoundBackgroundUtil.setRoundBackground(rootView, PayConfig.getInstance().getColor("color_0xfff7f8fa_0xff131f30"), 8, 8, 0, 0);
        }
    }

    private void initViews() {
        // Inflating with this view as parent attaches the layout inside it. Only the vertical
        // layout manager is set here; the adapter comes from setupAdapter.
        inflatedView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_float_product_list, this);
        rootView = inflatedView.findViewById(R.id.root_layout);
        upTransparentPanel = inflatedView.findViewById(R.id.up_transparent_pannel);
        titleView = inflatedView.findViewById(R.id.mixTitle);
        closeButton = inflatedView.findViewById(R.id.closeBtn);
        switcherImage = inflatedView.findViewById(R.id.switcherimg);
        autoStatusView = inflatedView.findViewById(R.id.autoStatus);
        autoStatusView2 = inflatedView.findViewById(R.id.autoStatus2);
        recyclerView = inflatedView.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    // 设置Adapter
    private void setupAdapter() {
        // Builds a new adapter on each call over the group list chosen by autoRenewEnabled, and
        // then attaches the row listener to it.
        if (autoRenewEnabled) {
            adapter = new VipFloatProductAdapter(autoRenewEnabled, getContext(), vipProductGroups);
        } else {
            adapter = new VipFloatProductAdapter(autoRenewEnabled, getContext(), productGroups);
        }
        recyclerView.setAdapter(adapter);

        adapter.setOnMixListener(new VipFloatProductAdapter.OnLineClickListener() {
            @Override
            public void onLineClick(boolean isDefault, ProductInfo productInfo, String checkKey) {
                int pos;
                boolean isFirst;
                // If the clicked pid equals slot B's key, slot B is updated (pos 1); otherwise
                // slot A is. For example, with A="p1" and B="p2", clicking "p2" updates B, and
                // clicking "p3" makes A "p3".
                if (selectedKeyB.equals(productInfo.pid)) {
                    selectedKeyB = productInfo.pid;
                    pos = 1;
                    isFirst = false;
                    // Both amount and altAmount are copied. The loops below compare only the one
                    // that the slot's sku type selects.
                    secondSelectedId = productInfo.amount;
                    secondSelectedCode = productInfo.altAmount;
                    secondSkuType = productInfo.productType;
                } else {
                    selectedKeyA = productInfo.pid;
                    pos = 0;
                    isFirst = true;
                    firstSelectedId = productInfo.amount;
                    firstSelectedCode = productInfo.altAmount;
                    firstSkuType = productInfo.productType;
                }
                // For every product in vipProductGroups, the slot A match is tested before the
                // slot B match, so an item matching both counts as A. An A match gets selectOrder
                // 1 and goes to productsB[0]; a B match gets selectOrder 2 and goes to
                // productsB[1]. selected and checked are true only for the clicked slot's item,
                // and every other item is cleared.
                for (int i = 0; i < vipProductGroups.size(); i++) {
                    for (int j = 0; j < vipProductGroups.get(i).productList.size(); j++) {
                        ProductInfo info = vipProductGroups.get(i).productList.get(j);
                        if (selectedKeyA.equals(info.pid) && ((firstSelectedId == info.amount &&
                                !"94f865839c851009".equals(firstSkuType)) || (firstSelectedCode == info.altAmount &&
                                "94f865839c851009".equals(firstSkuType)))) {
                            vipProductGroups.get(i).productList.get(j).selected = isFirst;
                            vipProductGroups.get(i).productList.get(j).checked = isFirst;
                            vipProductGroups.get(i).productList.get(j).selectOrder =1;
                            productsB.set(0, vipProductGroups.get(i).productList.get(j));
                        } else if (selectedKeyB.equals(info.pid) && ((secondSelectedId == info.amount &&
                                !"94f865839c851009".equals(secondSkuType)) || (secondSelectedCode == info.altAmount &&
                                "94f865839c851009".equals(secondSkuType)))) {
                            vipProductGroups.get(i).productList.get(j).selected = !isFirst;
                            vipProductGroups.get(i).productList.get(j).checked = !isFirst;
                            vipProductGroups.get(i).productList.get(j).selectOrder = 2;
                            productsB.set(1, vipProductGroups.get(i).productList.get(j));
                        } else {
                            vipProductGroups.get(i).productList.get(j).selected = false;
                            vipProductGroups.get(i).productList.get(j).checked = false;
                            vipProductGroups.get(i).productList.get(j).selectOrder = 0;
                        }
                    }
                }
                // Same pass over productGroups, writing matches into productsA instead.
                for (int i = 0; i < productGroups.size(); i++) {
                    for (int j = 0; j < productGroups.get(i).productList.size(); j++) {
                        ProductInfo info = productGroups.get(i).productList.get(j);
                        if (selectedKeyA.equals(info.pid) && ((firstSelectedId == info.amount &&
                                !"94f865839c851009".equals(firstSkuType)) || (firstSelectedCode == info.altAmount &&
                                "94f865839c851009".equals(firstSkuType)))) {
                            productGroups.get(i).productList.get(j).selected = isFirst;
                            productGroups.get(i).productList.get(j).checked = isFirst;
                            productGroups.get(i).productList.get(j).selectOrder = 1;
                            productsA.set(0, productGroups.get(i).productList.get(j));
                        } else if (selectedKeyB.equals(info.pid) && ((secondSelectedId == info.amount &&
                                !"94f865839c851009".equals(secondSkuType)) || (secondSelectedCode == info.altAmount &&
                                "94f865839c851009".equals(secondSkuType)))) {
                            productGroups.get(i).productList.get(j).selected = !isFirst;
                            productGroups.get(i).productList.get(j).checked = !isFirst;
                            productGroups.get(i).productList.get(j).selectOrder = 2;
                            productsA.set(1, productGroups.get(i).productList.get(j));
                        } else {
                            productGroups.get(i).productList.get(j).selected = false;
                            productGroups.get(i).productList.get(j).checked = false;
                            productGroups.get(i).productList.get(j).selectOrder = 0;
                        }
                    }
                }

                // The listener gets the updated lists before the panel hides.
                if (changeListener != null) {
                    changeListener.onChange(autoRenewEnabled, productsA, productsB, pos, productGroups, vipProductGroups);
                }
                setVisibility(View.GONE);
                // The reported value follows the clicked item's type. For example, a
                // "94f865839c851009" item with altAmount 6 reports "6"; any other type reports its
                // amount.
                String skuType;
                if ("94f865839c851009".equals(productInfo.productType)) {
                    skuType = String.valueOf(productInfo.altAmount);
                } else {
                    skuType = String.valueOf(productInfo.amount);
                }
                CashierStats.sendFloatProductClick(productInfo.pid, skuType, autoRenewEnabled);
            }
        });
    }

    /**
     * Each call redoes every binding in order: background, texts and close handlers, switch, then
     * a fresh adapter. The show event comes last.
     */
    public void show() {
        setVisibility(View.VISIBLE);
        applyBackground();
        bindTexts();
        bindSwitchClick();
        setupAdapter();
        CashierStats.sendFloatProductsShow(productCode, periodText, autoRenewEnabled);
    }

    /**
     * pos is 0 or 1 for the slot that changed, or -1 when the panel was closed without a choice.
     */
    public interface ProductChangeListener {
        void onChange(boolean autoRenewEnabled, List<ProductInfo> productsA, List<ProductInfo> productsB, int pos, List<MixProductsData> productGroups, List<MixProductsData> vipProductGroups);

    }
}
