/*
 * One cell of a seven-day check-in grid. The constructor sizes the cell from the screen width, and
 * bindState fills in the day's title, reward text, icon and done state. Cells sit in rows of four:
 * days 1 and 5 start a row with no left margin, and day 7 spans two cells plus the gap between
 * them. The reward amounts are fixed in the switch and match the dayRewards table in
 * ContinuousTaskDialogFragment, with day equal to index plus one. bindState casts its layout
 * params to LinearLayout.LayoutParams, so the view must already be in a LinearLayout.
 */
package com.iqiyi.acg.task.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.task.R;
import com.iqiyi.acg.task.utils.TaskCommonUtils;

public class ContinuousTaskItemView extends RelativeLayout {
    private Context context;
    /**
     * Computed once in the constructor, so a later change of screen width does not resize the
     * cell.
     */
    private int itemWidth;
    private int itemGap;

    private TextView titleView;
    private ImageView iconView;
    private TextView descView;
    private ImageView statusView;

    public ContinuousTaskItemView(Context context) {
        this(context, null);
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.item_continuous_task, this);
        titleView = (TextView) findViewById(R.id.continuous_task_item_title_txt);
        iconView = (ImageView) findViewById(R.id.continuous_task_item_img);
        descView = (TextView) findViewById(R.id.continuous_task_item_description_txt);
        statusView = (ImageView) findViewById(R.id.continuous_task_item_status_img);
    }

    public ContinuousTaskItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContinuousTaskItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        //屏宽的百分比
        int screenWidth = ScreenUtils2.getScreenWidth(getContext());
        // Multiplying before the integer division keeps precision. A 1080-pixel screen gives
        // 1080*83/375 = 239.
        itemWidth = screenWidth * 83/375;
        // Five equal slices of the width left after four cells. For a 1080-pixel screen that is
        // (1080-956)/5 = 24, with the fraction dropped.
        itemGap = (screenWidth - 4 * itemWidth)/5;
        initViews();

    }

    /**
     * Expects day 1–7. Any other day still gets a formatted title, but its reward text is empty
     * and its icon is cleared.
     */
    public void bindState(int day, boolean isFinish) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
        //每行首个条目（第1、5天）无左间隔，其余条目左间隔为itemGap
        lp.leftMargin = (day == 1 || day == 5) ? 0 : itemGap;
        // With the numbers above, day 7 is 2*239+24 = 502 pixels wide, covering two cells and the
        // gap between them.
        lp.width = (day == 7 ? (itemWidth * 2 + itemGap) : itemWidth);
        setLayoutParams(lp);

        String title = "";
        String rewardType = "";
        Drawable icon = null;
        // The day number is formatted into the title string for every day, including days outside
        // 1–7.
        title = getResources().getString(R.string.continuous_task_item_title, day);
        switch (day) {
            case 1:
                icon = getResources().getDrawable(isFinish ? R.drawable.icon_continuous_task_chapter_done : R.drawable.icon_continuous_task_chapter_undone);
                rewardType = getResources().getString(R.string.continuous_task_item_reward_chapter) + "+1";
                break;
            case 2:
                icon = getResources().getDrawable(isFinish ? R.drawable.icon_continuous_task_fun_done : R.drawable.icon_continuous_task_fun_undone);
                rewardType = getResources().getString(R.string.continuous_task_item_reward_fun_1) + "+1";
                break;
            case 3:
                icon = getResources().getDrawable(isFinish ? R.drawable.icon_continuous_task_energy_done : R.drawable.icon_continuous_task_energy_undone);
                rewardType = getResources().getString(R.string.continuous_task_item_reward_energy) + "+20";
                break;
            case 4:
                icon = getResources().getDrawable(isFinish ? R.drawable.icon_continuous_task_chapter_done : R.drawable.icon_continuous_task_chapter_undone);
                rewardType = getResources().getString(R.string.continuous_task_item_reward_chapter) + "+3";
                break;
            case 5:
                icon = getResources().getDrawable(isFinish ? R.drawable.icon_continuous_task_fun_done : R.drawable.icon_continuous_task_fun_undone);
                rewardType = getResources().getString(R.string.continuous_task_item_reward_fun_2) + "+1";
                break;
            case 6:
                icon = getResources().getDrawable(isFinish ? R.drawable.icon_continuous_task_energy_done : R.drawable.icon_continuous_task_energy_undone);
                rewardType = getResources().getString(R.string.continuous_task_item_reward_energy) + "+10";
                break;
            case 7:
                icon = getResources().getDrawable(isFinish ? R.drawable.icon_continuous_task_fun3_done : R.drawable.icon_continuous_task_fun3_undone);
                rewardType = getResources().getString(R.string.continuous_task_item_reward_fun_3) + "+1";
                break;
            default:
                break;
        }
        // Title and description share the undone colour but use separate done colours.
        titleView.setTextColor(getResources().getColor(isFinish ? R.color.task_continuous_item_title_done : R.color.task_continuous_item_undone));
        titleView.setText(title);

        descView.setTextColor(getResources().getColor(isFinish ? R.color.task_continuous_item_description_done : R.color.task_continuous_item_undone));
        descView.setText(rewardType);

        ViewGroup.LayoutParams vp = iconView.getLayoutParams();
        // Only the icon width changes: 100dp for the double-width day 7 and 55dp otherwise. The
        // height keeps the layout's value.
        float dimension = day == 7 ? 100.0F : 55.0F;
        vp.width = TaskCommonUtils.dpToPx(dimension);
        iconView.setLayoutParams(vp);
        iconView.setBackground(icon);

        // GONE removes the done mark from layout entirely, not only from view.
        statusView.setVisibility(isFinish ? View.VISIBLE : View.GONE);
        invalidate();
    }

}
