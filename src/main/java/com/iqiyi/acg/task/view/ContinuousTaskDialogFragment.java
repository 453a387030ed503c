/*
 * Shows a dialog listing the rewards earned for one day of a seven-day continuous task. onCreate
 * reads the zero-based day and the yuanqi and energy amounts from the arguments and clamps them
 * into range. onCreateView then adds up to three ContinuousTaskDialogItemView rows in order: the
 * day's reward from the table, a yuanqi row and an energy row. adjustWindowPosition lifts the
 * window by half the status-bar height.
 */
package com.iqiyi.acg.task.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iqiyi.acg.basewidget.BaseCustomizeDialogFragment;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.task.R;

public class ContinuousTaskDialogFragment extends BaseCustomizeDialogFragment {
    private int currentDay;// 用于判断显示哪一天的奖励
    private int yuanQiReward;
    private int energyReward;

    /**
     * Indexed by zero-based day: first is the type code that
     * ContinuousTaskDialogItemView.bindReward understands, second is the amount. For example,
     * index 3 gives type 4 with amount 3. Indices 2 and 5 hold type 3, which is energy.
     */
    private static final Pair<Integer, Integer>[] dayRewards = new Pair[]{
            new Pair<>(1, 1),
            new Pair<>(2, 1),
            new Pair<>(3, 20),
            new Pair<>(4, 3),
            new Pair<>(5, 1),
            new Pair<>(3, 10),
            new Pair<>(6, 1),
    };

    @Override
    protected void adjustWindowPosition() {
        int statusBarHeight = ScreenUtils.getStatusBarHeight(getActivity());
        WindowManager.LayoutParams lp = this.window.getAttributes();
        //手动向上移动所在高度的一半
        lp.y = lp.y - statusBarHeight / 2;
        // setAttributes is the step that applies the changed offset to the window.
        this.window.setAttributes(lp);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            currentDay = bundle.getInt("DAY_CURRENT");
            // A missing key reads as 0. Any day outside 0–6 falls back to 0, so the dayRewards
            // lookup in onCreateView stays in bounds.
            if (currentDay < 0 || currentDay > 6) {
                currentDay = 0;
            }
            yuanQiReward = bundle.getInt("REWARD_TYPE_YUAN_QI", 0);
            // Negative amounts become 0, and a 0 amount adds no row in onCreateView.
            if (yuanQiReward < 0) {
                yuanQiReward = 0;
            }
            energyReward = bundle.getInt("REWARD_TYPE_ENERGY", 0);
            if (energyReward < 0) {
                energyReward = 0;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogfragment_task_continuous, null);
        ImageView closeView = (ImageView) view.findViewById(R.id.dialog_continuous_reward_close_btn);
        closeView.setOnClickListener(v -> dismissAllowingStateLoss());

        LinearLayout itemsContainer = (LinearLayout) view.findViewById(R.id.dialog_continuous_reward_item_container);

        // This is read before the checks below. They decide whether the amount gets its own row or
        // is added to the energy row.
        int chapterReward = dayRewards[currentDay].second;
        int currentDay = this.currentDay;
        if (currentDay >= 0 && currentDay < 7
                && currentDay != 2 && currentDay != 5
                && chapterReward > 0) {
            ContinuousTaskDialogItemView chapterItem = new ContinuousTaskDialogItemView(view.getContext());
            chapterItem.bindReward(dayRewards[this.currentDay].first, chapterReward);
            itemsContainer.addView(chapterItem);
        }

        if (yuanQiReward > 0) {
            ContinuousTaskDialogItemView yuanQiItem = new ContinuousTaskDialogItemView(view.getContext());
            // Type 7 makes bindReward show the yuanqi icon and label.
            yuanQiItem.bindReward(7, yuanQiReward);
            itemsContainer.addView(yuanQiItem);
        }

        // 索引2和5的奖励是能量，合并到能量条目中显示
        int energyReward = this.energyReward;
        if (currentDay == 2 || currentDay == 5) {
            // Changes only a local copy, so a second onCreateView on the same instance shows the
            // same total; e.g. day 2 with 5 energy shows 25 each time.
            energyReward = energyReward + chapterReward;
        }
        if (energyReward > 0) {
            ContinuousTaskDialogItemView energyItem = new ContinuousTaskDialogItemView(view.getContext());
            // Type 3 makes bindReward show the energy icon and label.
            energyItem.bindReward(3 , energyReward);
            itemsContainer.addView(energyItem);
        }

        return view;
    }
}
