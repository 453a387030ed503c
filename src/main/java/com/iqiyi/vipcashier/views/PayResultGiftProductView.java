/*
 * Lists privileges in a horizontal RecyclerView fed by PayResultGiftProductAdapter. setData
 * chooses the view's layout rule and item spacing from the item count.
 * RecyclerViewSpacesItemDecoration then applies the same offsets to every item. Only the
 * two-argument constructor sets pageTag, which is passed to the adapter.
 */
package com.iqiyi.vipcashier.views;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.adapter.PayResultGiftProductAdapter;
import com.iqiyi.vipcashier.model.VipPayResultData;

import java.util.HashMap;
import java.util.List;

import static com.iqiyi.vipcashier.retain.PayViewUtils.isNotEmpty;

public class PayResultGiftProductView extends RelativeLayout {
    private RecyclerView recyclerView;
    private String pageTag;

    public PayResultGiftProductView(Context context, String pageTag) {
        super(context);
        this.pageTag = pageTag;
        initView(context);
    }

    public PayResultGiftProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PayResultGiftProductView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        if (context == null) {
            return;
        }
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.p_result_gift_product_layout, this);
        recyclerView = layout.findViewById(R.id.pay_gift_product_recyclerView);
    }

    /**
     * Cases by count: null or empty makes the list invisible; one item sets the adapter and
     * returns, adding no decoration and keeping the layout params; two items are centred with 12
     * px each side; three or more are centred vertically with 16 px on the left only.
     */
    public void setData(List<VipPayResultData.Privilege> modelItemDataList) {
        if (isNotEmpty(modelItemDataList)) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            PayResultGiftProductAdapter adapter = new PayResultGiftProductAdapter(getContext(), modelItemDataList, pageTag);
            recyclerView.setAdapter(adapter);
            HashMap<String, Integer> decorationMap = new HashMap<>();
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            if (modelItemDataList.size() == 1) {
                return;
            } else if (modelItemDataList.size() == 2) {
                params.addRule(CENTER_IN_PARENT);
                // With two items each gets 12 px left and right, so the pair sits 24 px apart with
                // 12 px at the outer edges.
                decorationMap.put("top_decoration", 0);
                decorationMap.put("bottom_decoration", 0);
                decorationMap.put("left_decoration", 12);
                decorationMap.put("right_decoration", 12);
            } else {
                params.addRule(CENTER_VERTICAL);
                decorationMap.put("top_decoration", 0);
                decorationMap.put("bottom_decoration", 0);
                decorationMap.put("left_decoration", 16);
                decorationMap.put("right_decoration", 0);
            }
            // Each call adds one more decoration, and RecyclerView sums the offsets of all its
            // decorations for each item.
            recyclerView.addItemDecoration(new RecyclerViewSpacesItemDecoration(decorationMap));
            recyclerView.setLayoutParams(params);
        } else {
            recyclerView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Gives every item the same pixel offsets, read from the map, whatever its position. A key
     * that is absent leaves that side of outRect as RecyclerView passed it in.
     */
    public static class RecyclerViewSpacesItemDecoration extends RecyclerView.ItemDecoration{
        private HashMap<String, Integer> spaces;

        /**
         *
         * @param spaces key值包括：top_decoration, bottom_decoration, left_decoration, right_decoration
         */
        RecyclerViewSpacesItemDecoration(HashMap<String, Integer> spaces){
            this.spaces = spaces;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (spaces != null) {
                if (spaces.get("top_decoration") != null)
                    outRect.top = spaces.get("top_decoration");
                if (spaces.get("left_decoration") != null)
                    outRect.left = spaces.get("left_decoration");
                if (spaces.get("right_decoration") != null)
                    outRect.right = spaces.get("right_decoration");
                if (spaces.get("bottom_decoration") != null)
                    outRect.bottom = spaces.get("bottom_decoration");
            }
        }
    }
}
