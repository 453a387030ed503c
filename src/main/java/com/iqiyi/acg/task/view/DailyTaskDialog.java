/*
 * Shows the reward for one daily task, chosen by the TASK_TYPE argument. onCreateView binds the
 * views, resolves the task type, and looks up the user's matching daily task through
 * UserGrowController. It then fills the views through updateViews. When the dialog is shown,
 * onShown passes the same task type to AcgTaskManager.executeDailyTask. The bottom notice switches
 * to the has-seed text only when SeedController holds a non-empty current seed.
 */
package com.iqiyi.acg.task.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.componentmodel.task.TaskType;
import com.iqiyi.acg.task.AcgTaskManager;
import com.iqiyi.acg.task.R;
import com.iqiyi.acg.task.controller.SeedController;
import com.iqiyi.acg.task.controller.UserGrowController;
import com.iqiyi.dataloader.beans.task.UserPointTask;

public class DailyTaskDialog extends BaseTaskDialogFragment {

    /**
     * Set in onCreateView and passed on later in onShown.
     */
    private TaskType taskType;
    private UserPointTask.DataBean.DailyTaskBean dailyTask;

    private ImageView closeButton;
    private TextView titleView;
    private ViewGroup vitalityContainer;
    private TextView vitalityRewardView;
    private ViewGroup energyContainer;
    private TextView energyRewardView;
    private TextView noticeView;

    /**
     * The public no-argument constructor lets the framework recreate the fragment.
     */
    public DailyTaskDialog() {

    }

    /**
     * Does nothing if the user's tasks hold none of the dialog's type; the views then keep their
     * layout defaults.
     */
    private void updateViews() {
        if (dailyTask == null) {
            return;
        }
        // TextUtils.isEmpty also covers a null description, so the title never shows "null".
        titleView.setText(getResources().getString(R.string.daily_task_dialog_title, TextUtils.isEmpty(dailyTask.getDesc()) ? "" : dailyTask.getDesc()));

        // Each reward row is visible only for a positive amount. For example, fuli 0 with score 5
        // shows only the energy row.
        if (dailyTask.getEvery_reward_fuli() > 0) {
            vitalityContainer.setVisibility(View.VISIBLE);
            vitalityRewardView.setText(getResources().getString(R.string.daily_task_dialog_reward_count, dailyTask.getEvery_reward_fuli()));
        } else {
            vitalityContainer.setVisibility(View.GONE);
        }
        if (dailyTask.getEvery_reward_score() > 0) {
            energyContainer.setVisibility(View.VISIBLE);
            energyRewardView.setText(getResources().getString(R.string.daily_task_dialog_reward_count, dailyTask.getEvery_reward_score()));
        } else {
            energyContainer.setVisibility(View.GONE);
        }
        // If there is no current seed, the notice keeps the text from the layout.
        if (SeedController.getInstance().getStatusBean() != null &&
                SeedController.getInstance().getStatusBean().getData().getCurrentSeed() != null &&
                SeedController.getInstance().getStatusBean().getData().getCurrentSeed().length() > 0) {
            noticeView.setText(getResources().getString(R.string.daily_task_dialog_bottom_has_seed));
        }
    }

    @Override
    public void onShown() {
        super.onShown();
        AcgTaskManager.INSTANCE.executeDailyTask(taskType);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // contentView is an inherited field, so it is assigned here rather than declared.
        contentView = inflater.inflate(R.layout.dialogfragment_daily_task, null);

        closeButton = (ImageView) contentView.findViewById(R.id.dialog_daily_task_close);
        closeButton.setOnClickListener(view -> close());

        titleView = (TextView) contentView.findViewById(R.id.dialog_daily_task_title);

        vitalityContainer = (ViewGroup) contentView.findViewById(R.id.dialog_daily_task_vitality_container);
        vitalityRewardView = (TextView) contentView.findViewById(R.id.dialog_daily_task_vitality_reward);

        energyContainer = (ViewGroup) contentView.findViewById(R.id.dialog_daily_task_energy_container);
        energyRewardView = (TextView) contentView.findViewById(R.id.dialog_daily_task_energy_reward);

        noticeView = (TextView) contentView.findViewById(R.id.dialog_result_notice);

        // The task type comes from the arguments TaskDialogManager hands over (TASK_TYPE).
        taskType = TaskType.getTaskType(getArguments().getInt("TASK_TYPE", TaskType.TASK_NULL.getTaskType()));
        // updateViews must run after this lookup, because it reads dailyTask. When the argument is
        // missing, taskType falls back to TASK_NULL.
        dailyTask = UserGrowController.getInstance().findDailyTask(taskType);
        updateViews();

        return contentView;
    }
}
