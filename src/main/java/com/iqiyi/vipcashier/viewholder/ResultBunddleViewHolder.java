/*
 * Shows a grid of bottom privilege items, collapsed to the first three when there are more than
 * three, with toggle controls to show the rest. bind copies the model's baseDataList into
 * bottomPrivileges, records vipType and calls refreshPrivileges. Each tap on the back image or
 * either more button flips expanded and calls refreshPrivileges again. That method rebuilds the
 * layout manager and a new adapter every time from the current list and flag. The expanded flag
 * lives in the holder, so it carries over to later binds of the same holder.
 */
package com.iqiyi.vipcashier.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.iqiyi.basepay.util.ViewStyleUtils;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.adapter.ResultBunddleAdapter;
import com.iqiyi.vipcashier.adapter.VipResultAdapter;
import com.iqiyi.vipcashier.model.VipPayResultData;
import com.iqiyi.vipcashier.model.VipResultViewModel;
import com.iqiyi.vipcashier.util.CashierUtils;

import java.util.ArrayList;
import java.util.List;

public class ResultBunddleViewHolder extends VipResultAdapter.BaseViewHolder {

    private RecyclerView recyclerView;
    private ImageView downBackImage;
    private LottieAnimationView moreDownButton;
    private ImageView moreUpButton;
    private View backPanel;
    /**
     * Replaced by each bind; refreshPrivileges builds the grid only when CashierUtils.isNotEmpty
     * accepts this list.
     */
    private List<VipPayResultData.BottomPrivilegeInfo> bottomPrivileges;

    private String vipType;
    /**
     * Only matters when there are more than three privileges; bind does not reset it, so a rebound
     * holder keeps its last state.
     */
    private boolean expanded = false;

    public ResultBunddleViewHolder(View itemView, Context context, VipResultAdapter.ResultListener listener) {
        super(itemView, context, listener);

        recyclerView = (RecyclerView) itemView.findViewById(R.id.pay_gift_product_recyclerView);

        downBackImage = (ImageView) itemView.findViewById(R.id.down_back);
        moreDownButton = (LottieAnimationView) itemView.findViewById(R.id.more_button_down);
        moreUpButton = (ImageView) itemView.findViewById(R.id.more_button_up);

        backPanel = itemView.findViewById(R.id.back_pannel_2);
        // Set once at construction, not on each bind.
        ViewStyleUtils.setGradientCorners(backPanel, 0xFF212125, 0x00FFFFFF, 0, 0, 0, 0);

        // One listener is shared by the three toggle views, so tapping any of them flips the same
        // flag.
        View.OnClickListener listener2 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                refreshPrivileges();
            }
        };

        downBackImage.setOnClickListener(listener2);

        moreDownButton.setOnClickListener(listener2);
        moreUpButton.setOnClickListener(listener2);
    }

    public void refreshPrivileges() {
        if (CashierUtils.isNotEmpty(bottomPrivileges)) {
            // The column count follows the item count: 1 item gives 1 column, 2 give 2, and 3 or
            // more give 3, so a collapsed list of three fills exactly one row. The starting value
            // of 2 is always overwritten.
            int column = 2;
            if (bottomPrivileges.size() == 1) {
                column = 1;
            } else if (bottomPrivileges.size() == 2) {
                column = 2;
            } else {
                column = 3;
            }
            // A new manager is set on every refresh so the span count matches the current item
            // count; GridLayoutManager is a LinearLayoutManager, so the assignment is legal.
            LinearLayoutManager layoutManager = new GridLayoutManager(context, column);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);

            List<VipPayResultData.BottomPrivilegeInfo> data = new ArrayList<>();
            // Example: with 5 items and expanded false, items 0 to 2 show with the down button;
            // after a tap all 5 show in 3 columns (two rows) with the up button.
            if (bottomPrivileges.size() > 3) {
                if (expanded) {
                    moreUpButton.setVisibility(View.VISIBLE);
                    moreDownButton.setVisibility(View.GONE);
                } else {
                    moreUpButton.setVisibility(View.GONE);
                    moreDownButton.setVisibility(View.VISIBLE);
                }

                if (expanded) {
                    data.addAll(bottomPrivileges);
                } else {
                    for (int i = 0; i < 3; i++) {
                        data.add(bottomPrivileges.get(i));
                    }
                }
                // The list that can expand uses a different back image from the list of three or
                // fewer.
                downBackImage.setImageResource(R.drawable.p_result_bunddle_back_3);
            } else {
                data.addAll(bottomPrivileges);

                moreDownButton.setVisibility(View.GONE);
                moreUpButton.setVisibility(View.GONE);

                downBackImage.setImageResource(R.drawable.p_result_bunddle_back_2);
            }
            // The adapter is built over the sublist for the current state rather than updating the
            // previous adapter.
            ResultBunddleAdapter adapter = new ResultBunddleAdapter(context, data, vipType);
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            // An empty list hides the grid but keeps its space; a later bind with privileges
            // shows it again.
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void bind(int position, final VipResultViewModel model) {
        vipType = model.mViptype;
        bottomPrivileges = new ArrayList<>();
        for (int i = 0; i < model.baseDataList.size(); i++) {
            VipPayResultData.BottomPrivilegeInfo sp = (VipPayResultData.BottomPrivilegeInfo) model.baseDataList.get(i);
            bottomPrivileges.add(sp);
        }

        refreshPrivileges();
    }
}
