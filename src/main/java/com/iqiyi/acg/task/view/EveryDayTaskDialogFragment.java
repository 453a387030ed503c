/*
 * Shows the result popup after a daily task is completed. onCreateView reads task_type from the
 * arguments and fills the title, vitality, energy and extra lines for that type. Sign-in takes its
 * amounts from the arguments, while the other types show fixed amounts. Collect and share turn the
 * extra line into a link to the task center. The method then sends an rpagev pingback named after
 * the type, together with the comic_id argument, and wires the close icon.
 */
package com.iqiyi.acg.task.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.BaseCustomizeDialogFragment;
import com.iqiyi.acg.componentmodel.task.TaskType;
import com.iqiyi.acg.task.AcgTaskManager;
import com.iqiyi.acg.task.R;
import com.iqiyi.acg.task.utils.TaskCommonUtils;

/**
 *	日常任务结果弹窗
 */

public class EveryDayTaskDialogFragment extends BaseCustomizeDialogFragment {

    /**
     * Package-private and assigned only in onCreateView.
     */
    TextView titleView;
    TextView vitalityTitleView;
    TextView vitalityView;
    TextView energyView;
    TextView extraView;

    /**
     * Optional. It is called from onDismiss after the base class has handled the dismissal, and a
     * null value notifies no one.
     */
    private DialogInterface.OnDismissListener dismissListener;

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogfragment_everyday_task, null);
        titleView = (TextView) view.findViewById(R.id.tv_everyday_taskmain_title);
        vitalityTitleView = (TextView) view.findViewById(R.id.tv_everyday_taskadd_vitality_title);
        vitalityView = (TextView) view.findViewById(R.id.tv_everyday_taskadd_vitality);
        energyView = (TextView) view.findViewById(R.id.tv_everyday_taskadd_energy);
        extraView = (TextView) view.findViewById(R.id.tv_everyday_task_extra);
        Bundle bundle = getArguments();
        // getArguments() must be non-null here. A missing task_type reads as 0.
        TaskType taskType = TaskType.getTaskType(bundle.getInt("task_type"));
        // For a type the switch does not list, this stays empty, the views keep their layout text,
        // and the pingback is still sent with an empty page name.
        String pagePingback = "";
        switch (taskType) {
            case TASK_SIGN:
                // Sign-in is the only case with amounts from the arguments, and a missing key
                // reads as 0. For example, every_reward_fuli 10 shows 10 through
                // everyday_task_add_reward.
                int reward_fuli = bundle.getInt("every_reward_fuli");
                int reward_score = bundle.getInt("every_reward_score");
                int next_reward_fuli = bundle.getInt("next_reward_fuli");
                int next_reward_score = bundle.getInt("next_reward_score");
                titleView.setText(R.string.everyday_task_signin_finish);
                vitalityView.setText(getString(R.string.everyday_task_add_reward, reward_fuli));
                energyView.setText(getString(R.string.everyday_task_add_reward, reward_score));
                // The tip formats the next fuli amount first, then the next score.
                extraView.setText(getString(R.string.everyday_task_signin_tips, next_reward_fuli, next_reward_score));
                pagePingback = "signdonepop";
                break;
            case TASK_READ_10:
                titleView.setText(R.string.everyday_task_8minute_finish);
                vitalityView.setText(getString(R.string.everyday_task_add_reward, 5));
                energyView.setText(getString(R.string.everyday_task_add_reward, 5));
                extraView.setText(R.string.everyday_task_8minute_tips);
                pagePingback = "read_8donepop";
                break;
            case TASK_READ_30:
                titleView.setText(R.string.everyday_task_30minute_finish);
                vitalityView.setText(getString(R.string.everyday_task_add_reward, 15));
                energyView.setText(getString(R.string.everyday_task_add_reward, 15));
                // GONE removes the extra line, so the 30-minute popup ends after the energy line.
                extraView.setVisibility(View.GONE);
                pagePingback = "read_30donepop";
                break;
            case TASK_COLLECT:
                titleView.setText(R.string.everyday_task_collection_finish);
                // Collect hides both the vitality title and its value, so only the energy reward
                // shows.
                vitalityTitleView.setVisibility(View.GONE);
                vitalityView.setVisibility(View.GONE);
                energyView.setText(getString(R.string.everyday_task_add_reward, 5));
                extraView.setText(R.string.everyday_task_collection_links);
                extraView.setTextColor(getResources().getColor(R.color.dialog_content_button_color_recommend));
                // The order matters: the popup dismisses first, then the task center opens, then
                // the click pingback "favordonemore" is sent.
                extraView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAllowingStateLoss();
                        TaskCommonUtils.openTaskCenter(getContext(), false);
                        AcgTaskManager.INSTANCE.sendBehaviorPingback("click", "taskcenter",
                                null, "favordonemore", null);
                    }
                });
                pagePingback = "favordonepop";
                break;
            case TASK_SHARE:
                titleView.setText(R.string.everyday_task_share_finish);
                vitalityTitleView.setVisibility(View.GONE);
                vitalityView.setVisibility(View.GONE);
                energyView.setText(getString(R.string.everyday_task_add_reward, 5));
                extraView.setText(R.string.everyday_task_collection_links);
                // Same link text as collect, but with a different colour and the click pingback
                // "sharedonemore".
                extraView.setTextColor(getResources().getColor(R.color.color_everyday_task_extra));
                extraView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAllowingStateLoss();
                        TaskCommonUtils.openTaskCenter(getContext(), false);
                        AcgTaskManager.INSTANCE.sendBehaviorPingback("click", "taskcenter",
                                null, "sharedonemore", null);
                    }
                });
                pagePingback = "sharedone";
                break;

            case TASK_BUY:
                titleView.setText(R.string.everyday_task_pay_finish);
                // Purchase shows fixed amounts: 288 vitality and 80 energy.
                vitalityView.setText(getString(R.string.everyday_task_add_reward, 288));
                energyView.setText(getString(R.string.everyday_task_add_reward, 80));
                extraView.setVisibility(View.GONE);
                pagePingback = "buydone";
                break;


        }
        String comicId = bundle.getString("comic_id");
        // comicId is null when the argument is absent, and it is passed on as is.
        AcgTaskManager.INSTANCE.sendBehaviorPingback("rpagev", pagePingback, null, null, comicId);
        // The close icon dismisses the popup through the base class's bindDismissListener.
        bindDismissListener(view.findViewById(R.id.icon_close));
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Base dismissal runs before the outside listener, so the listener sees the fragment
        // already dismissed.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }

    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // Display goes through the base class's showFragment rather than the DialogFragment show
        // it overrides.
        super.showFragment(fragmentManager, tag);
    }
}
