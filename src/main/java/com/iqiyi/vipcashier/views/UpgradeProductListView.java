/*
 * Shows an overlay with two tabs and a vertical list of upgrade products. setData stores the two
 * tab titles, the products and a type code; bind applies the theme, labels and styles the tabs,
 * connects the tab clicks and builds a new list adapter. The type codes come in pairs, "1" with
 * "3" and "5" with "6": the first code of each pair selects the left tab and the second selects
 * the right one. Tapping the unselected tab switches to the other code in its pair and reports it
 * through onTypeChanged, while choosing a product or pressing close hides the whole overlay.
 */
package com.iqiyi.vipcashier.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.log.PayLogger;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.basepay.util.SkinUtils;
import com.iqiyi.basepay.util.ViewStyleUtils;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.adapter.UpdateProductListAdapter;
import com.iqiyi.vipcashier.model.ProductItem;

import java.util.List;

public class UpgradeProductListView extends RelativeLayout {

    View listPanel;

    TextView autoTitleView;

    TextView proTitleView;

    LinearLayout titleBar;

    View dividerView;

    View closeButton;

    private RecyclerView recyclerView;

    private UpdateProductListAdapter adapter;

    private String titleText;

    private String subtitleText;

    /**
     * "1" or "5" selects the left tab and "3" or "6" the right; any other value hides the tab bar.
     */
    private String currentType;

    private List<ProductItem> products;

    private SelectionCallback callback;

    private View rootView;

    private void updateTabs() {
        titleBar.setVisibility(View.VISIBLE);
        if("5".equals(currentType) ||
                "1".equals(currentType)) {
            styleTab(autoTitleView, true);
            styleTab(proTitleView, false);
        } else if("6".equals(currentType) ||
                    "3".equals(currentType)) {
            styleTab(autoTitleView, false);
            styleTab(proTitleView, true);
        } else {
            // INVISIBLE hides the tabs but keeps their space in the layout, unlike GONE.
            titleBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Each call creates a new adapter with the stored products. A selection hides the overlay
     * before the callback runs, and the callback receives only the position in the list, not the
     * product.
     */
    private void setupList() {
        adapter = new UpdateProductListAdapter(getContext());
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        adapter.setData(products);
        adapter.setOnSelectedCallback(new UpdateProductListAdapter.SelectedCallback() {
            @Override
            public void onSelected(ProductItem product, int position) {
                PayLogger.log("payinall", "EVENT12:升钻老样式的套餐列表浮层里选中某套餐");
                setVisibility(GONE);
                if(callback != null) {
                    callback.onProductSelected(position);
                }
            }
        });
    }

    /**
     * The Boolean tag records whether the tab is selected; the tab click handler in bind reads it
     * to ignore taps on the tab that is already selected.
     */
    private void styleTab(TextView textView, boolean isSelected) {
        if (isSelected) {
            ViewStyleUtils.setGradientBackground(textView, 0xffffe9ca, 0xffe7bb78, 14);
            textView.setTextColor(0xff5e3b20);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textView.setTag(true);
        } else {
            textView.setBackgroundDrawable(null);
            SkinUtils.setTextColor(textView, 0xff333333, 0xdbffffff);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            textView.setTag(false);
        }
    }

    public void setCallback(SelectionCallback callback) {
        this.callback = callback;
    }

    public void setData(String titleText, String subtitleText, List<ProductItem> products, String type) {
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.products = products;
        this.currentType = type;
    }

    /**
     * The tab bar gets rounded corners with a radius of 17 from the theme color.
     */
    public void applyTheme() {
        listPanel.setBackgroundColor(ThemeManager.getInstance().getColor("vip_base_bg_color1"));
        ViewStyleUtils.setCornerBackground(titleBar, ThemeManager.getInstance().getColor("color_product_diamond_list_title_back"), 17.0f);
        dividerView.setBackgroundColor(ThemeManager.getInstance().getColor("vip_base_line_color1"));
    }

    /**
     * setData must be called before this. The empty click listener makes the list panel clickable,
     * so taps on it are consumed instead of passing through to the views beneath the overlay.
     */
    public void bind() {
        applyTheme();
        listPanel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        autoTitleView.setText(titleText);
        proTitleView.setText(subtitleText);
        updateTabs();
        // For example, with type "1" a tap on the right tab (tag false) changes the type to "3",
        // restyles both tabs and reports "3". Only the type and the tabs change here; the product
        // list stays as it was built in bind.
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((boolean) v.getTag()) {
                    return;
                }
                if ("1".equals(currentType)) {
                    UpgradeProductListView.this.currentType = "3";
                } else if("3".equals(currentType)) {
                    UpgradeProductListView.this.currentType = "1";
                } else if ("5".equals(currentType)) {
                    UpgradeProductListView.this.currentType= "6";
                } else if ("6".equals(currentType)) {
                    UpgradeProductListView.this.currentType = "5";
                }
                updateTabs();
                if (callback != null) {
                    callback.onTypeChanged(currentType);
                }
            }
        };
        autoTitleView.setOnClickListener(clickListener);
        proTitleView.setOnClickListener(clickListener);
        setupList();
    }

    public UpgradeProductListView(Context context) {
        super(context);
        initViews();
    }

    public UpgradeProductListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Called by every constructor; the close button only hides the overlay and notifies no
     * callback.
     */
    public void initViews() {
        rootView =LayoutInflater.from(getContext()).inflate(R.layout.p_update_diamond_product_list,this);
        autoTitleView = rootView.findViewById(R.id.autopro_title);
        proTitleView = rootView.findViewById(R.id.pro_title);
        listPanel = rootView.findViewById(R.id.listPannel);
        titleBar = rootView.findViewById(R.id.list_title);
        dividerView = rootView.findViewById(R.id.divider_line);

        recyclerView = rootView.findViewById(R.id.plistview);
        closeButton = rootView.findViewById(R.id.closeBtn);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PayLogger.log("payinall", "EVENT11:关闭升钻老样式的套餐列表浮层");
                setVisibility(GONE);
            }
        });
    }

    public UpgradeProductListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UpgradeProductListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * onTypeChanged receives the new code after a tab switch; onProductSelected receives the list
     * position of the chosen product after the overlay has been hidden.
     */
    public interface SelectionCallback {
        void onTypeChanged(String currentType);
        void onProductSelected(int selection);
    }
}
