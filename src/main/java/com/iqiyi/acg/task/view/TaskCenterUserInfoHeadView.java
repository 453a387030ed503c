/*
 * Header view for the task center's user info that only inflates its layout into itself; all three
 * constructors funnel into the last one.
 */
package com.iqiyi.acg.task.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.iqiyi.acg.task.R;

public class TaskCenterUserInfoHeadView extends FrameLayout {
    private Context context;

    public TaskCenterUserInfoHeadView(Context context) {
        this(context, null);
    }

    public TaskCenterUserInfoHeadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskCenterUserInfoHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflates with this view as the root, so the layout's views become its children.
        LayoutInflater.from(this.context).inflate(R.layout.view_task_center_userinfo_head, this);
    }
}
