/*
 * Hosts a single dialog fragment, chosen by an integer "type" extra, and closes itself when that
 * dialog is dismissed. start() launches it with type 1000 and three text extras. onCreate sends
 * type 1100 to the every-day task dialog, which receives all of the extras as arguments. It sends
 * type 1000 to the nested TaskCompleteFragment, built from the "top", "center" and "bottom"
 * strings. Both dialogs report their dismissal to this activity, which then finishes without an
 * exit animation.
 */
package com.iqiyi.acg.task.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseDialogFragment;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.task.AcgTaskManager;
import com.iqiyi.acg.task.R;
import com.iqiyi.acg.task.view.EveryDayTaskDialogFragment;

public class TaskCompletionActivity extends AcgBaseCompatActivity implements DialogInterface.OnDismissListener {

    /**
     * Dialog that shows three caller-supplied lines of text and a close icon, and passes its own
     * dismissal on to an optional listener.
     */
    public static class TaskCompleteFragment extends AcgBaseDialogFragment {

        private DialogInterface.OnDismissListener dismissListener;

        /**
         * The keys "top", "center" and "bottom" must match the ones read back in onViewCreated.
         * Any of the three strings may be null.
         */
        public static TaskCompleteFragment newInstance(String top, String center, String bottom) {
            TaskCompleteFragment taskCompleteFragment = new TaskCompleteFragment();
            Bundle bundle = new Bundle();
            bundle.putString("top", top);
            bundle.putString("center", center);
            bundle.putString("bottom", bottom);
            taskCompleteFragment.setArguments(bundle);
            return taskCompleteFragment;
        }

        public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            // The animation style is set on the dialog's window attributes.
            dialog.getWindow().getAttributes().windowAnimations = R.style.cartoon_dialog_anim;
            return dialog;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.dialogfragment_integral_task_complete, null);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // The base dismissal runs first. The listener is then called only if one was set, so a
            // fragment without a listener simply closes.
            super.onDismiss(dialog);
            if (dismissListener != null) {
                dismissListener.onDismiss(dialog);
            }
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            TextView top = (TextView) view.findViewById(R.id.tv_everyday_taskmain_title);
            TextView center = (TextView) view.findViewById(R.id.tv_everyday_taskadd_vitality_title);
            TextView bottom = (TextView) view.findViewById(R.id.tv_everyday_task_extra);
            top.setText(getArguments().getString("top"));
            center.setText(getArguments().getString("center"));
            bottom.setText(getArguments().getString("bottom"));

            view.findViewById(R.id.icon_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing here goes through onDismiss, so the host activity's listener runs
                    // as well.
                    dismiss();
                }
            });
        }
    }

    /**
     * Returns quietly when context is null.
     */
    public static void start(Context context, String top, String center, String bottom) {
        if (context == null) return;
        Intent intent = new Intent(context, TaskCompletionActivity.class);
        // Starting an activity from a non-Activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Type 1000 makes onCreate show the integral completion dialog. This method never sends
        // 1100.
        intent.putExtra("type", 1000);
        intent.putExtra("top", top);
        intent.putExtra("center", center);
        intent.putExtra("bottom", bottom);
        // A failed launch is logged and not rethrown to the caller.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            AcgLog.logException(e);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations after finishing turns off the exit transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Without an intent there is nothing to show, so the activity closes at once.
        if (getIntent() == null) {
            finish();
            return;
        }
        // A missing extra reads as -1. That value, like any type other than 1100 or 1000, matches
        // no case, and no dialog is shown.
        int type = getIntent().getIntExtra("type", -1);
        switch (type) {
            case 1100:
                showEverydayTaskDialog();
                break;
            case 1000:
                showIntegralTaskDialog();
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Both dialog kinds register this activity as their dismiss listener, so closing the
        // dialog closes the activity.
        finish();
    }

    private void showEverydayTaskDialog() {
        // requestWindowFeature must be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setFinishOnTouchOutside(true);
        setContentView(R.layout.activity_integral);

        EveryDayTaskDialogFragment dialogFragment = new EveryDayTaskDialogFragment();
        // The whole extras bundle is passed on, including the "type" value.
        dialogFragment.setArguments(getIntent().getExtras());
        dialogFragment.setOnDismissListener(this);
        try {
            dialogFragment.showFragment(getSupportFragmentManager(), "everyday");
        } catch (Exception e) {
            AcgLog.logException(e);
            // If showing fails, the activity is unregistered as the listener.
            dialogFragment.setOnDismissListener(null);
        }

        // This pingback is sent even when showing the dialog threw, because the catch above only
        // logs.
        AcgTaskManager.INSTANCE.sendCustomizedPingback(
                "taskcenter",
                "",
                "",
                "",
                "taskbuydone",
                null,
                null,
                null
        );
    }

    private void showIntegralTaskDialog() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setFinishOnTouchOutside(true);
        setContentView(R.layout.activity_integral);

        // 完成积分任务后的弹框
        TaskCompleteFragment taskCompleteFragment = TaskCompleteFragment.newInstance(getIntent().getStringExtra("top"),
                getIntent().getStringExtra("center"), getIntent().getStringExtra("bottom"));
        taskCompleteFragment.setOnDismissListener(this);
        try {
            taskCompleteFragment.show(getSupportFragmentManager(), "integral");
        } catch (Exception e) {
            AcgLog.logException(e);
            // The fragment's listener field becomes null, so it no longer points at this activity.
            taskCompleteFragment.setOnDismissListener(null);
        }
    }
}
