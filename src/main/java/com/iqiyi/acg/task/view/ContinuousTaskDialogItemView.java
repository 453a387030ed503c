/*
 * One row of the continuous-task reward dialog, showing an icon, a reward name and a "+N" amount.
 * Each constructor chains to the three-argument one, which inflates the row layout into this view.
 * bindReward can therefore be called as soon as the view exists. It picks the icon and label from
 * a type code from 1 to 7, where 3 is energy and 7 is yuanqi.
 */
package com.iqiyi.acg.task.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.task.R;

public class ContinuousTaskDialogItemView extends RelativeLayout {

    /**
     * Kept so initViews can inflate the layout from the constructor.
     */
    private Context context;
    private ImageView iconView;
    private TextView descView;
    private TextView numView;

    public ContinuousTaskDialogItemView(Context context) {
        this(context, null);
    }

    /**
     * This must run before bindReward, because bindReward writes into the three child views found
     * here.
     */
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.item_continuous_task_dialog_item, this);
        iconView = (ImageView) findViewById(R.id.continuous_task_dialog_item_img);
        descView = (TextView) findViewById(R.id.continuous_task_dialog_item_desc);
        numView = (TextView) findViewById(R.id.continuous_task_dialog_item_num);
    }

    public ContinuousTaskDialogItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContinuousTaskDialogItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Codes 1 and 4 share the chapter icon and label. Codes 2 and 5 share the fun icon but use
     * different labels. An unknown code leaves the label empty and calls setBackground(null),
     * which clears the icon, but the amount is still shown. For example, type 9 with num 4 shows
     * only "+4".
     */
    public void bindReward(int type, int num) {
        String rewardType = "";
        Drawable icon = null;
        // The amount gets a plus sign as given, so 20 shows "+20".
        String numTxt = "+" + num;
        switch (type) {
            case 1:
                icon = getResources().getDrawable(R.drawable.icon_continuous_task_chapter_done);
                rewardType = getResources().getString(R.string.continuous_task_item_reward_chapter);
                break;
            case 2:
                icon = getResources().getDrawable(R.drawable.icon_continuous_task_fun_done);
                rewardType = getResources().getString(R.string.continuous_task_item_reward_fun_1);
                break;
            case 3:
                icon = getResources().getDrawable(R.drawable.icon_continuous_task_energy_done);
                rewardType = getResources().getString(R.string.continuous_task_item_reward_energy);
                break;
            case 4:
                icon = getResources().getDrawable(R.drawable.icon_continuous_task_chapter_done);
                rewardType = getResources().getString(R.string.continuous_task_item_reward_chapter);
                break;
            case 5:
                icon = getResources().getDrawable(R.drawable.icon_continuous_task_fun_done);
                rewardType = getResources().getString(R.string.continuous_task_item_reward_fun_2);
                break;
            case 6:
                icon = getResources().getDrawable(R.drawable.icon_continuous_task_fun3_dialog);
                rewardType = getResources().getString(R.string.continuous_task_item_reward_fun_3);
                break;
            case 7:
                icon = getResources().getDrawable(R.drawable.icon_task_yuanqi);
                rewardType = getResources().getString(R.string.continuous_task_item_reward_yuanqi);
                break;
            default:
                break;
        }
        iconView.setBackground(icon);
        descView.setText(rewardType);
        numView.setText(numTxt);
    }

}
