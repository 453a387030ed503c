/*
 * Rule dialog that shows a title and a description and closes from its close icon. Each text is
 * applied only when non-empty; otherwise the layout's own text stays. Both fields are read only in
 * onCreateView, so they must be set before the view is created.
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

import com.iqiyi.acg.task.R;

public class TaskRuleDialog extends BaseTaskDialogFragment {
    private String titleText;
    private String descText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.dialogfragment_task_rule, null);

        TextView titleView = contentView.findViewById(R.id.dialog_task_rule_title);
        TextView descView = contentView.findViewById(R.id.dialog_task_rule_desc);

        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }
        if (!TextUtils.isEmpty(descText)) {
            descView.setText(descText);
        }

        ImageView closeView = contentView.findViewById(R.id.dialog_task_close);
        closeView.setOnClickListener(v -> close());

        return contentView;
    }
}
