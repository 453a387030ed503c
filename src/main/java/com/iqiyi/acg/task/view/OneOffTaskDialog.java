/*
 * Shows the outcome of a one-off task in the redeem-coupon layout, and runs the task itself each
 * time the dialog is shown. onShown hands the task type to TaskExecutor. On success the user tasks
 * are requested again, and both outcomes post a TaskFinishEvent on EventBus with a success flag.
 * onCreateView reads the result fields: status 1 draws chapter and qidou reward rows with fallback
 * titles, and any other status shows a plain title and message. One click listener serves the jump
 * and close views through their VIEW_TAG tags, and the optional callback hears about jumps and
 * dismissals.
 */
package com.iqiyi.acg.task.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.componentmodel.task.TaskType;
import com.iqiyi.acg.publicresources.R;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.baseutils.Logger2;
import com.iqiyi.acg.task.controller.TaskExecutor;
import com.iqiyi.acg.task.controller.UserGrowController;
import com.iqiyi.acg.task.event.TaskFinishEvent;

import org.greenrobot.eventbus.EventBus;

public class OneOffTaskDialog extends BaseTaskDialogFragment implements View.OnClickListener {
    /**
     * Tags set on the clickable views so that onClick can tell them apart.
     */
    private enum VIEW_TAG {
        JUMP,
        CLOSE,
    }

    /**
     * Optional hooks; every call site checks for null first.
     */
    public interface OneOffTaskCallback {
        void onJump();
        void onDismiss();
    }

    /**
     * 1 selects the reward layout; any other value selects the plain one.
     */
    private int resultStatus;
    private String resultTitle;
    private String chapterTitle;
    private int chapterCount;
    private String qidouTitle;
    private int qidouCount;
    private String couponMsg;
    /**
     * Sets the jump text color and arrow, and decides whether a jump click reaches the callback.
     */
    private boolean jumpEnabled = true;

    private OneOffTaskCallback callback;
    private TaskType taskType;

    @Override
    public void onDismissed() {
        super.onDismissed();
        if (callback != null) {
            callback.onDismiss();
        }
    }

    @Override
    public void onShown() {
        super.onShown();
        // Runs on every show, not only the first.
        TaskExecutor.getInstance().execute(taskType, new TaskExecutor.ExecuteCallback() {
            @Override
            public void onSuccess(TaskType taskType, String response) {
                UserGrowController.getInstance().requestUserTasks(null, 500L);
                EventBus.getDefault().post(new EventMessage(18, new TaskFinishEvent(taskType, true)));
            }

            @Override
            public void onFailure2(TaskType taskType, Throwable t) {
                Logger2.logThrowable(defaultTag, t);
                EventBus.getDefault().post(new EventMessage(18, new TaskFinishEvent(taskType, false)));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A null view, or one without a VIEW_TAG tag, is ignored.
        if (v != null && v.getTag() instanceof VIEW_TAG) {
            VIEW_TAG tag = (VIEW_TAG) v.getTag();
            switch (tag) {
                case JUMP:
                    // Jumping does not close the dialog. With jump disabled or no callback, the
                    // click does nothing.
                    if (jumpEnabled && callback != null) {
                        callback.onJump();
                    }
                    break;

                case CLOSE:
                    close();
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.dialogfragment_redeem_coupon, null);

        TextView resultTitleView = (TextView) contentView.findViewById(R.id.redeem_coupon_result_title);
        LinearLayout rewardContainer = contentView.findViewById(R.id.redeem_coupon_reward_container);
        RelativeLayout chapterContainer = contentView.findViewById(R.id.redeem_coupon_dialog_chapter_container);
        TextView chapterTitleView = (TextView) contentView.findViewById(R.id.redeem_coupon_dialog_chapter_title);
        TextView chapterNumView = (TextView) contentView.findViewById(R.id.redeem_coupon_dialog_chapter_num);
        RelativeLayout qidouContainer = contentView.findViewById(R.id.redeem_coupon_dialog_qidou_container);
        TextView qidouTitleView = (TextView) contentView.findViewById(R.id.redeem_coupon_dialog_qidou_title);
        TextView qidouNumView = (TextView) contentView.findViewById(R.id.redeem_coupon_dialog_qidou_num);
        TextView jumpMsgView = (TextView) contentView.findViewById(R.id.redeem_coupon_dialog_jump_msg);
        jumpMsgView.setTag(VIEW_TAG.JUMP);
        jumpMsgView.setOnClickListener(this);
        ImageView jumpArrowView = (ImageView) contentView.findViewById(R.id.redeem_coupon_dialog_jump_arrow);
        ImageView closeView = (ImageView) contentView.findViewById(R.id.redeem_coupon_dialog_close);
        closeView.setTag(VIEW_TAG.CLOSE);
        closeView.setOnClickListener(this);

        // Jump styling is set before the branch, so it applies to both layouts.
        jumpMsgView.setTextColor(getResources().getColor(jumpEnabled ? R.color.redeem_coupon_msg_jump_green : R.color.redeem_coupon_msg_jump_gray));
        jumpArrowView.setVisibility(jumpEnabled ? View.VISIBLE : View.GONE);

        if (resultStatus != 1) {
            resultTitleView.setText(resultTitle);

            rewardContainer.setVisibility(View.GONE);

            // With no reward rows shown, the message depends on jumpEnabled.
            String msg = getResources().getString(jumpEnabled ? R.string.redeem_coupon_success_fun_msg_jump : R.string.redeem_coupon_success_fun_msg);
            jumpMsgView.setText(msg);
        } else {
            // An empty title falls back to a string resource, here and in each reward row.
            resultTitleView.setText(TextUtils.isEmpty(resultTitle) ? getResources().getString(R.string.redeem_coupon_success_coupon_title) : resultTitle);

            boolean containsReward = false;
            // A row appears only for a positive count, shown as "+n": chapterCount 3 gives "+3".
            // Zero or a negative count hides the row.
            if (chapterCount > 0) {
                containsReward = true;
                chapterContainer.setVisibility(View.VISIBLE);
                String cachedCoupon = TextUtils.isEmpty(chapterTitle) ? getResources().getString(R.string.redeem_coupon_success_coupon_chapter) : chapterTitle;
                chapterTitleView.setText(cachedCoupon);
                chapterNumView.setText("+" + chapterCount);
            } else {
                chapterContainer.setVisibility(View.GONE);
            }
            if (qidouCount > 0) {
                containsReward = true;
                qidouContainer.setVisibility(View.VISIBLE);
                String cachedQidou = TextUtils.isEmpty(qidouTitle) ? getResources().getString(R.string.redeem_coupon_success_coupon_qidou) : qidouTitle;
                qidouTitleView.setText(cachedQidou);
                qidouNumView.setText("+" + qidouCount);
            } else {
                qidouContainer.setVisibility(View.GONE);
            }

            // The container is made visible only when at least one row was shown; otherwise its
            // visibility stays as the layout sets it.
            if (containsReward) {
                rewardContainer.setVisibility(View.VISIBLE);
            }

            // Unlike the other branch, this message does not depend on jumpEnabled.
            String msg = TextUtils.isEmpty(couponMsg) ? getResources().getString(R.string.redeem_coupon_success_coupon_msg_jump) : couponMsg;
            jumpMsgView.setText(msg);
        }

        return contentView;
    }
}
