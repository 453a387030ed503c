/*
 * Renders one day cell of a seven-day free-reading streak. bindData sizes the cell and its image
 * from the cell's 1-based index and picks the reward from the task's detail list. It then shows
 * either the reward's label image or a done icon, depending on how the index compares with the
 * streak day. For logged-in users it also colors the next day to claim, shows the next-reward
 * marker and dims the days further ahead. The cell widths are worked out once in the constructor
 * from the screen width.
 */
package com.iqiyi.acg.task.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.task.AcgTaskManager;
import com.iqiyi.acg.task.R;
import com.iqiyi.acg.task.utils.TaskCommonUtils;
import com.iqiyi.dataloader.beans.task.UserPointTask;

import java.util.List;

public class GeneralFreeTaskItemView extends RelativeLayout {
    private Context context;

    /**
     * Scales an 83-unit slot against a 375-unit design width, so a 1080 px screen gives
     * 1080*83/375 = 239 after integer division.
     */
    private int normalWidth;
    /**
     * Splits the space that four slots leave into five equal gaps: (1080 - 4*239)/5 = 24.
     */
    private int itemMargin;

    private TextView titleView;
    private SimpleDraweeView itemImage;
    private TextView descriptionView;
    private ImageView nextRewardView;

    public GeneralFreeTaskItemView(Context context) {
        this(context, null);
    }

    public GeneralFreeTaskItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GeneralFreeTaskItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        int screenWidth = ScreenUtils2.getScreenWidth(getContext());
        normalWidth = screenWidth * 83 / 375;
        itemMargin = (screenWidth - normalWidth * 4) / 5;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.item_general_free_task, this);

        titleView = (TextView) findViewById(R.id.continuous_task_item_title_txt);
        itemImage = (SimpleDraweeView) findViewById(R.id.continuous_task_item_img);
        descriptionView = (TextView) findViewById(R.id.continuous_task_item_description_txt);
        nextRewardView = (ImageView) findViewById(R.id.general_free_task_next_reward);
    }

    public void bindData(int index, UserPointTask.DataBean.DailyTaskBean dailyTaskBean) {
        // Day within the current week. With 9 consecutive days this gives 2, so cells 1 and 2
        // count as reached; any multiple of 7 gives 0.
        int currentDay = dailyTaskBean.getConsecutive_days() % 7;
        // True right after a full week: 7 days with complete_num 1 gives day 0, which marks cells
        // 2 to 7 done while cell 1 keeps its label image.
        boolean isWeekFinished = currentDay == 0 && dailyTaskBean.getComplete_num() == 1;
        boolean isLastDay = AcgTaskManager.INSTANCE.isLastDayForAllFreeTask();

        // The parent must be a LinearLayout, or this cast fails.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
        // Cell 7 spans two slots plus the gap between them, 2*239+24 = 502 px at 1080 wide. Cells
        // 1 and 5 get no left margin, so they sit flush at the start.
        layoutParams.width = index == 7 ? normalWidth * 2 + itemMargin : normalWidth;
        layoutParams.leftMargin = (index == 1 || index == 5) ? 0 : itemMargin;
        setLayoutParams(layoutParams);

        String title = getResources().getString(R.string.general_free_task_item_title, index);

        String description = null;
        UserPointTask.DataBean.ContinuousItemBean continuousItemBean = null;
        List<UserPointTask.DataBean.ContinuousItemBean> fuliTrDetailList = dailyTaskBean.fuliTrDetailList;
        // Entry index-1 holds this cell's reward. If the list is missing or too short, no bean is
        // found and the title, description and image are left as they were.
        if (fuliTrDetailList != null && index-1 < fuliTrDetailList.size()){
            continuousItemBean = dailyTaskBean.fuliTrDetailList.get(index - 1);
        }

        ViewGroup.LayoutParams layoutParams1 = itemImage.getLayoutParams();
        layoutParams1.width = TaskCommonUtils.dpToPx(index==7 ? 110.0F : 40.0F);
        itemImage.setLayoutParams(layoutParams1);

        if (continuousItemBean != null) {
            // shortName is used when set. A count above one appends "+n", so a count of 3 gives
            // "name+3".
            description = TextUtils.isEmpty(continuousItemBean.shortName) ? continuousItemBean.itemName : continuousItemBean.shortName;
            if (continuousItemBean.itemCount > 1) {
                description += "+" + continuousItemBean.itemCount;
            }
            // Days not yet reached show their label image. Everything else gets the done icon,
            // except cell 1 in a finished week.
            if (index > currentDay && (index == 1 || !isWeekFinished)) {
                if (!TextUtils.isEmpty(continuousItemBean.labelUrl)) {
                    TaskCommonUtils.loadImage(itemImage, continuousItemBean.labelUrl);
                }
            }
            else {
                Uri uri = Uri.parse("res://com.iqiyi.acg.task/" + R.drawable.icon_general_free_task_done);
                itemImage.setImageURI(uri);
            }

            titleView.setText(title);
            descriptionView.setText(description);
        }

        // Logged-out users keep the layout's colors, marker and alpha.
        if (UserInfoHelper.isLogin()) {
            // The cell right after the streak day is the next one to claim, unless the all-free
            // task is on its last day. The marker shows only when complete_num is 1.
            if (index == currentDay + 1 && !isLastDay) {
                titleView.setTextColor(getResources().getColor(R.color.task_continuous_item_title_done));
                descriptionView.setTextColor(getResources().getColor(R.color.task_continuous_item_title_done));
                nextRewardView.setVisibility(dailyTaskBean.getComplete_num() == 1 ? VISIBLE : GONE);
            } else {
                titleView.setTextColor(getResources().getColor(R.color.task_continuous_duration_tip));
                descriptionView.setTextColor(getResources().getColor(R.color.task_continuous_duration_tip));
                nextRewardView.setVisibility(GONE);
            }

            // Cells up to the next one stay opaque and later cells drop to 0.6; on the last day
            // the next cell is dimmed too. With day 2, cells 1 to 3 are opaque and cells 4 to 7
            // are dimmed.
            itemImage.setAlpha(index <= currentDay+1 && (!isLastDay || index != currentDay+1) ? 1f : 0.6f);
        }

        invalidate();
    }
}
