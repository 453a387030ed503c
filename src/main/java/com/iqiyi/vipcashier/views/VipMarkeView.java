/*
 * Shows up to two marketing sections, each with a title, a divider and a horizontal RecyclerView,
 * filled from a list of VipMarkItem modules. Every constructor inflates the layout and looks up
 * all section views, so bindModules can be called right after creation. bindModules hides the
 * whole view for a null list. Otherwise it applies the theme colours and, for each module, builds
 * a VipMarketAdapter and a layout manager chosen by the module type, then attaches both to the
 * first or second section by list position. "moreVip" modules with more than two items are
 * reordered so they show as two horizontal rows.
 */
package com.iqiyi.vipcashier.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.adapter.VipMarketAdapter;
import com.iqiyi.vipcashier.model.VipMarkItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 营销模块支持 联合会员、更多会员
 */
public class VipMarkeView extends RelativeLayout {

    private View rootView ;
    private View rootLayout;
    private View dividerScope1;
    private TextView title1;
    private RecyclerView recyclerView1;
    private View dividerScope2;
    private TextView title2;
    private RecyclerView recyclerView2;

    /**
     * Holds only the adapter of the most recent module. Each section keeps its own adapter through
     * setAdapter, so this field does not track what is shown.
     */
    private VipMarketAdapter marketAdapter;

    public VipMarkeView(Context context) {
        super(context);
        initViews();
    }

    public VipMarkeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VipMarkeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VipMarkeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // Inflating with this view as parent attaches the layout and returns this view, so each
        // lookup below searches the inflated children.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_marketing_module, this);
        rootLayout = rootView.findViewById(R.id.root_layout);
        dividerScope1 = rootView.findViewById(R.id.divider_scope1);
        title1 = (TextView) rootView.findViewById(R.id.title1);
        recyclerView1 = (RecyclerView) rootView.findViewById(R.id.recyclerview1);
        dividerScope2 = rootView.findViewById(R.id.divider_scope2);
        title2 = (TextView) rootView.findViewById(R.id.title2);
        recyclerView2 = (RecyclerView) rootView.findViewById(R.id.recyclerview2);
    }

    /**
     * Each view is null-checked before use, and both section dividers get the same line colour.
     */
    public void applyTheme() {
        if (rootLayout != null) {
            rootLayout.setBackgroundColor(ThemeManager.getInstance().getColor("vip_base_bg_color1"));
        }

        if (dividerScope1 != null) {
            dividerScope1.setBackgroundColor(ThemeManager.getInstance().getColor("vip_base_line_color2"));
        }

        if (dividerScope2 != null) {
            dividerScope2.setBackgroundColor(ThemeManager.getInstance().getColor("vip_base_line_color2"));
        }
    }

    /**
     * 初始化并绑定各个模块
     */
    public void bindModules(List<VipMarkItem> modules) {
        // A null list hides the view, while an empty list makes it visible with no section bound.
        if (modules == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        applyTheme();
        // Position decides the section: index 0 fills the first, index 1 fills the second, and
        // modules from index 2 on are not attached to any view.
        for (int i = 0; i < modules.size(); i++) {
            VipMarkItem module = modules.get(i);
            GridLayoutManager gridLayoutManager = null;
            LinearLayoutManager linearLayoutManager = null;
            // Type matching is exact and case-sensitive.
            if ("moreVip".equals(module.type)) {
                int size = module.items.size();
                //更多会员2列展示
                if (size > 2) {
                    List itemsL = new ArrayList<>();
                    List itemsR = new ArrayList<>();
                    List items = new ArrayList<>();
                    // ll is the length of the top row, rounded up. For 5 items, 5/2 + 5%2 = 3, so
                    // items 0 to 2 go to itemsL and items 3 and 4 go to itemsR.
                    int ll = size/2 + size%2;
                    for (int j = 0; j < size; j++) {
                        if (j < ll) {
                            itemsL.add(j, module.items.get(j));
                        } else {
                            itemsR.add( j - ll, module.items.get(j));
                        }
                    }
                    // Interleaving gives 0,3,1,4,2 for 5 items. A horizontal GridLayoutManager
                    // with 2 spans fills each column top to bottom, so the columns read (0,3),
                    // (1,4), (2), and the top row shows 0,1,2 in order with 3,4 beneath. When the
                    // count is odd, the right-hand check drops the missing item from the last
                    // pair.
                    for(int j=0; j<ll; j++) {
                        if (j < itemsL.size()) {
                            items.add(itemsL.get(j));
                        }
                        if (j < itemsR.size()) {
                            items.add(itemsR.get(j));
                        }
                    }
                    marketAdapter = new VipMarketAdapter(getContext(), items, module.type);
                    gridLayoutManager = new GridLayoutManager(getContext(), 2);
                } else {
                    // Two or fewer items keep their given order in a single horizontal row.
                    marketAdapter = new VipMarketAdapter(getContext(), module.items, module.type);
                    gridLayoutManager = new GridLayoutManager(getContext(), 1);
                }
                gridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            } else if ("unionVip".equals(module.type)) {
                // Union items go into a plain horizontal linear list without reordering.
                marketAdapter = new VipMarketAdapter(getContext(), module.items, module.type);
                linearLayoutManager = new LinearLayoutManager(getContext());
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            }
            if (i == 0) {
                // When the title is empty, the title and divider keep the visibility set in the
                // layout.
                if (!CommonUtils.isEmpty(module.title)) {
                    title1.setText(module.title);
                    title1.setTextColor(ThemeManager.getInstance().getColor("vip_base_text_color1"));
                    title1.setVisibility(VISIBLE);
                    dividerScope1.setVisibility(VISIBLE);
                }

                recyclerView1.setAdapter(marketAdapter);
                // The grid manager is used when one was built; otherwise the linear one is used.
                recyclerView1.setLayoutManager(gridLayoutManager != null ? gridLayoutManager : linearLayoutManager);
                recyclerView1.setVisibility(VISIBLE);
                if ("moreVip".equals(module.type)) {
                    // The cast expects the RecyclerView to sit inside a LinearLayout in the
                    // inflated layout. The 15dp bottom margin is added only to "moreVip" sections.
                    LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) recyclerView1.getLayoutParams();
                    if (linearLayoutParams != null) {
                        linearLayoutParams.bottomMargin = CommonUtils.dipToPx(getContext(), 15);
                        recyclerView1.setLayoutParams(linearLayoutParams);
                    }
                }
            } else if ( i == 1) {
                // Applies the same binding as the first section to the second set of views.
                if (!CommonUtils.isEmpty(module.title)) {
                    title2.setText(module.title);
                    title2.setTextColor(ThemeManager.getInstance().getColor("vip_base_text_color1"));
                    title2.setVisibility(VISIBLE);
                    dividerScope2.setVisibility(VISIBLE);
                }

                recyclerView2.setAdapter(marketAdapter);
                recyclerView2.setLayoutManager(gridLayoutManager != null ? gridLayoutManager : linearLayoutManager);
                recyclerView2.setVisibility(VISIBLE);
                if ("moreVip".equals(module.type)) {
                    LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) recyclerView2.getLayoutParams();
                    if (linearLayoutParams != null) {
                        linearLayoutParams.bottomMargin = CommonUtils.dipToPx(getContext(), 15);
                        recyclerView2.setLayoutParams(linearLayoutParams);
                    }
                }
            }
        }
    }
}
